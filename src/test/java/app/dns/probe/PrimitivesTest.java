/*
 * Tests the primitive-building side of the same kind-keyed dispatcher, reusing the helpers of
 * KeySerializationTest. SIV keys are serialized by kind 3 and handed to kind 0 as KeyRequests, and
 * the entries it returns must carry the raw key and an output prefix derived from the variant and
 * id. Other cases cover refusal of unknown URLs and prefixes, the MAC object each kind returns,
 * the 32-byte CMAC size rule, and the objects built from an Android context and a plugin binding.
 */
package app.dns.probe;

import static app.dns.probe.KeySerializationTest.SIV_URL;
import static app.dns.probe.KeySerializationTest.bytes;
import static app.dns.probe.KeySerializationTest.keyBytes;
import static app.dns.probe.KeySerializationTest.keyData;
import static app.dns.probe.KeySerializationTest.secret;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import builders.KeyBuilder;
import contextual.ProxyPrimitiveV1;
import contextual.ProxyPrimitiveV2;
import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import keyserial.KeyRequest;
import mac.AesCmacAdapter;
import macimpl.CmacPrimitive;
import macimpl.PrefixedMac;
import mackeys.AesCmacKeyRequest;
import mackeys.AesCmacParameters;
import mackeys.HmacHashType;
import mackeys.HmacKeyRequest;
import mackeys.HmacParameters;
import mackeys.HmacVariant;
import org.junit.Test;
import plugin.PluginBinding;
import proto.OutputPrefixTypeEnum;
import siv.PrefixedPrimitiveEntry;

public class PrimitivesTest {

    /**
     * Serializes with kind 3 first so kind 0 parses genuine KeyData rather than a hand-built
     * request.
     */
    private static PrefixedPrimitiveEntry sivEntry(HmacVariant variant, Integer id) throws Exception {
        AesSivKeyRequest key = new AesSivKeyRequest(new AesSivParameters(64, variant), secret(keyBytes(64)), id);
        return (PrefixedPrimitiveEntry) new ServiceDispatcher(0).createPrimitive(new KeyRequest(new ServiceDispatcher(3).toKeyData(key)));
    }

    @Test
    public void aesSivPrimitivesCarryTheirOutputPrefix() throws Exception {
        PrefixedPrimitiveEntry tink = sivEntry(HmacVariant.TINK, 0x01020304);
        assertArrayEquals(keyBytes(64), tink.primitive.key);
        assertEquals(OutputPrefixTypeEnum.TINK, tink.outputPrefixType);
        // The TINK prefix is the byte 1 followed by the id in big-endian order, so id 0x01020304
        // gives 01 01 02 03 04.
        assertArrayEquals(bytes(1, 1, 2, 3, 4), tink.prefix);
        // LEGACY and CRUNCHY lead with a 0 byte, so id 9 gives 00 00 00 00 09 and id 256 gives 00
        // 00 00 01 00. NO_PREFIX has no prefix at all.
        assertArrayEquals(bytes(0, 0, 0, 0, 9), sivEntry(HmacVariant.LEGACY, 9).prefix);
        assertArrayEquals(bytes(0, 0, 0, 1, 0), sivEntry(HmacVariant.CRUNCHY, 256).prefix);
        assertArrayEquals(new byte[0], sivEntry(HmacVariant.NO_PREFIX, null).prefix);
    }

    @Test
    public void unknownKeyTypesAndPrefixesAreRefused() throws Exception {
        // The valid serialized SIV key bytes are reused, so each failure comes only from the URL
        // or prefix under test.
        byte[] key = new ServiceDispatcher(3).toKeyData(new AesSivKeyRequest(new AesSivParameters(64, HmacVariant.TINK), secret(keyBytes(64)), 1)).value.toByteArray();
        GeneralSecurityException unknownPrefix = assertThrows(GeneralSecurityException.class,
                () -> new ServiceDispatcher(0).createPrimitive(new KeyRequest(keyData(SIV_URL, key, OutputPrefixTypeEnum.UNKNOWN_PREFIX, 1))));
        // UNKNOWN_PREFIX is reported by its number, 0, in the message.
        assertEquals("unknown output prefix type 0", unknownPrefix.getMessage());
        // Kind 0 refuses a type URL it does not recognise.
        assertThrows(GeneralSecurityException.class,
                () -> new ServiceDispatcher(0).createPrimitive(new KeyRequest(keyData("type.googleapis.com/Unknown", key, OutputPrefixTypeEnum.TINK, 1))));
        // Kind 10 refuses the SIV URL even though the bytes are a valid SIV key.
        assertThrows(GeneralSecurityException.class,
                () -> new ServiceDispatcher(10).createPrimitive(new KeyRequest(keyData(SIV_URL, key, OutputPrefixTypeEnum.TINK, 1))));
    }

    @Test
    public void macKindsGiveTheirPrimitives() throws Exception {
        // One TINK-variant HMAC key with id 3 is fed to kinds 10, 8 and 9, and each wraps it
        // differently.
        HmacKeyRequest hmac = new HmacKeyRequest(new HmacParameters(32, 16, HmacHashType.SHA256, HmacVariant.TINK), secret(keyBytes(32)), 3);
        assertTrue(new ServiceDispatcher(10).createPrimitive(new KeyRequest(new ServiceDispatcher(10).toKeyData(hmac))) instanceof PrefixedMac);
        // Kind 8 takes the request object itself rather than its KeyData.
        assertTrue(new ServiceDispatcher(8).createPrimitive(hmac) instanceof CmacPrimitive);
        // Kind 9 keeps the exact request object as the adapter's key.
        assertSame(hmac, ((AesCmacAdapter) new ServiceDispatcher(9).createPrimitive(hmac)).key);

        AesCmacKeyRequest cmac = new AesCmacKeyRequest(new AesCmacParameters(32, 16, HmacVariant.TINK), secret(keyBytes(32)), 3);
        Object primitive = new ServiceDispatcher(6).createPrimitive(cmac);
        // Kind 6 may return either a CmacPrimitive or a javax.crypto Mac, so either type passes.
        assertTrue(primitive instanceof CmacPrimitive || primitive instanceof Mac);
        assertSame(cmac, ((AesCmacAdapter) new ServiceDispatcher(7).createPrimitive(cmac)).key);

        // A 16-byte key must fail both CMAC kinds with the same message, since they require 32
        // bytes.
        AesCmacKeyRequest short16 = new AesCmacKeyRequest(new AesCmacParameters(16, 16, HmacVariant.TINK), secret(keyBytes(16)), 3);
        for (int kind : new int[] {6, 7}) {
            GeneralSecurityException e = assertThrows(GeneralSecurityException.class, () -> new ServiceDispatcher(kind).createPrimitive(short16));
            assertEquals("AesCmacKey size wrong, must be 32 bytes", e.getMessage());
        }
    }

    @Test
    public void createWithContextGivesEachKindsObject() throws Exception {
        // A ContextWrapper with no base context serves as a distinct object whose identity
        // assertSame can check.
        Context context = new ContextWrapper(null);
        PluginBinding binding = new PluginBinding(context);
        // Kind 21 builds a KeyBuilder that keeps both arguments.
        KeyBuilder builder = (KeyBuilder) new ServiceDispatcher(21).createWithContext(context, binding);
        assertSame(context, builder.context);
        assertSame(binding, builder.pluginBinding);
        // Kind 22 yields a ProxyPrimitiveV2, which the cast shows is a subtype of V1.
        ProxyPrimitiveV1 v2 = (ProxyPrimitiveV1) new ServiceDispatcher(22).createWithContext(context, binding);
        assertEquals(ProxyPrimitiveV2.class, v2.getClass());
        assertSame(binding, v2.pluginBinding);
        // Kind 3 gives a plain V1 that holds the context.
        ProxyPrimitiveV1 v1 = (ProxyPrimitiveV1) new ServiceDispatcher(3).createWithContext(context, binding);
        assertEquals(ProxyPrimitiveV1.class, v1.getClass());
        assertSame(context, v1.context);
    }
}
