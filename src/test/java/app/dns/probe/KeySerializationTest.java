/*
 * Tests that a dispatcher, picked by an integer kind, turns key parameters and key requests into
 * serialized forms and parses them back. Each algorithm (SIV, CMAC and HMAC) is written by one
 * kind and read by a matching one: 1 and 2, 3 and 4, 11 and 12, and 13 and 14, while kind 10 does
 * both for HMAC. Static helpers build deterministic key bytes, secret wrappers and KeyData
 * records, and PrimitivesTest shares them. Further cases check exact wire bytes, URL checks,
 * version and parse failures, the enum converters and a pass-through kind.
 */
package app.dns.probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.messaging.SecretKeyMaterial;
import bytes.ByteString;
import bytes.KeyBytes;
import java.security.GeneralSecurityException;
import keyserial.KeyData;
import keyserial.KeyRequest;
import keyserial.SerializedKey;
import mackeys.AesCmacKeyRequest;
import mackeys.AesCmacParameters;
import mackeys.HmacHashType;
import mackeys.HmacKeyRequest;
import mackeys.HmacParameters;
import mackeys.HmacVariant;
import macimpl.ProtoEnumConverter;
import org.junit.Test;
import proto.HashTypeProto;
import proto.KeyMaterialTypeEnum;
import proto.OutputPrefixTypeEnum;
import proto.TypedKeyProto;

/**
 * Every dispatcher is built fresh for a single call; its constructor's int alone selects the
 * behaviour.
 */
public class KeySerializationTest {
    /**
     * The type URLs the dispatcher uses to tell key types apart; tests compare them and feed them
     * verbatim.
     */
    static final String SIV_URL = "type.googleapis.com/google.crypto.tink.AesSivKey";
    static final String HMAC_URL = "type.googleapis.com/google.crypto.tink.HmacKey";

    /**
     * Sets key[i] to i*7+1, narrowed to a byte, so keyBytes(3) is 01 08 0F. Equal sizes always
     * give equal arrays, which lets a test rebuild the expected key.
     */
    static byte[] keyBytes(int size) {
        byte[] key = new byte[size];
        for (int i = 0; i < size; i++) {
            key[i] = (byte) (i * 7 + 1);
        }
        return key;
    }

    /**
     * Wraps a copy of the bytes with a fixed first argument of 8; the round-trip tests read the
     * bytes back through keyMaterial.value.
     */
    static SecretKeyMaterial secret(byte[] key) {
        return new SecretKeyMaterial(8, KeyBytes.copyOf(key));
    }

    /**
     * Narrows each int to a byte, so values such as 0xFF fit and are stored as -1.
     */
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /**
     * Builds a symmetric KeyData from a URL, raw value bytes, prefix type and optional id, so
     * parsers can be fed bytes directly.
     */
    static KeyData keyData(String typeUrl, byte[] value, OutputPrefixTypeEnum prefix, Integer id) {
        return KeyData.create(typeUrl, new ByteString(value), KeyMaterialTypeEnum.SYMMETRIC, prefix, id);
    }

    @Test
    public void parametersOfEachAlgorithmReadBackEqual() throws Exception {
        // Kind 1 writes the parameters and kind 2 parses them; the two must agree on the SIV type
        // URL.
        SerializedKey siv = new ServiceDispatcher(1).toSerializedKey(new AesSivParameters(64, HmacVariant.CRUNCHY));
        assertEquals(SIV_URL, siv.typedKey.getTypeUrl());
        AesSivParameters sivBack = (AesSivParameters) new ServiceDispatcher(2).parseParameters(siv);
        assertEquals(64, sivBack.keySize);
        assertEquals(HmacVariant.CRUNCHY, sivBack.variant);

        // CMAC uses kinds 11 and 12, and the tag size of 13 must survive the round trip.
        SerializedKey cmac = new ServiceDispatcher(11).toSerializedKey(new AesCmacParameters(32, 13, HmacVariant.LEGACY));
        AesCmacParameters cmacBack = (AesCmacParameters) new ServiceDispatcher(12).parseParameters(cmac);
        assertEquals(32, cmacBack.keySize);
        assertEquals(13, cmacBack.tagSize);
        assertEquals(HmacVariant.LEGACY, cmacBack.variant);

        // The NO_PREFIX variant is written as the RAW output prefix type.
        SerializedKey hmac = new ServiceDispatcher(10).toSerializedKey(new HmacParameters(32, 16, HmacHashType.SHA512, HmacVariant.NO_PREFIX));
        assertEquals(OutputPrefixTypeEnum.RAW, hmac.typedKey.getOutputPrefixType());
        HmacParameters hmacBack = (HmacParameters) new ServiceDispatcher(10).parseParameters(hmac);
        assertEquals(32, hmacBack.keySize);
        assertEquals(16, hmacBack.tagSize);
        assertEquals(HmacHashType.SHA512, hmacBack.hash);
        assertEquals(HmacVariant.NO_PREFIX, hmacBack.variant);
    }

    @Test
    public void keysOfEachAlgorithmReadBackEqual() throws Exception {
        byte[] sivKey = keyBytes(64);
        // The TINK variant with id 42 maps to the TINK output prefix in the KeyData.
        KeyData siv = new ServiceDispatcher(3).toKeyData(new AesSivKeyRequest(new AesSivParameters(64, HmacVariant.TINK), secret(sivKey), 42));
        assertEquals(OutputPrefixTypeEnum.TINK, siv.outputPrefixType);
        AesSivKeyRequest sivBack = (AesSivKeyRequest) new ServiceDispatcher(4).parseKey(siv);
        // The parsed key carries its bytes as KeyBytes inside keyMaterial.value, and they must
        // equal the original.
        assertArrayEquals(sivKey, ((KeyBytes) sivBack.keyMaterial.value).toByteArray());
        assertEquals(Integer.valueOf(42), sivBack.idRequirement);
        assertEquals(64, sivBack.parameters.keySize);
        assertEquals(HmacVariant.TINK, sivBack.parameters.variant);

        byte[] cmacKey = keyBytes(32);
        // A null id requirement with NO_PREFIX must still be null after parsing.
        KeyData cmac = new ServiceDispatcher(13).toKeyData(new AesCmacKeyRequest(new AesCmacParameters(32, 16, HmacVariant.NO_PREFIX), secret(cmacKey), null));
        AesCmacKeyRequest cmacBack = (AesCmacKeyRequest) new ServiceDispatcher(14).parseKey(cmac);
        assertArrayEquals(cmacKey, ((KeyBytes) cmacBack.keyMaterial.value).toByteArray());
        assertEquals(null, cmacBack.idRequirement);
        assertEquals(16, cmacBack.parameters.tagSize);
        assertEquals(HmacVariant.NO_PREFIX, cmacBack.parameters.variant);

        byte[] hmacKey = keyBytes(20);
        // A 20-byte SHA1 key with the LEGACY variant and id 7 exercises the HMAC kind end to end.
        KeyData hmac = new ServiceDispatcher(10).toKeyData(new HmacKeyRequest(new HmacParameters(20, 10, HmacHashType.SHA1, HmacVariant.LEGACY), secret(hmacKey), 7));
        HmacKeyRequest hmacBack = (HmacKeyRequest) new ServiceDispatcher(10).parseKey(hmac);
        assertArrayEquals(hmacKey, ((KeyBytes) hmacBack.keyMaterial.value).toByteArray());
        assertEquals(Integer.valueOf(7), hmacBack.idRequirement);
        assertEquals(20, hmacBack.parameters.keySize);
        assertEquals(HmacHashType.SHA1, hmacBack.parameters.hash);
        assertEquals(HmacVariant.LEGACY, hmacBack.parameters.variant);
    }

    @Test
    public void toKeyDataWritesTheProtobufWireFormat() throws Exception {
        // Tag bytes follow the protobuf rule field*8+wiretype. 0x12 is field 2 and 0x1A is field
        // 3, both length-delimited, while 0x08 and 0x10 are varint fields 1 and 2. Key size 3
        // keeps the whole encoding short enough to spell out.
        KeyData hmac = new ServiceDispatcher(10).toKeyData(new HmacKeyRequest(new HmacParameters(3, 16, HmacHashType.SHA256, HmacVariant.TINK), secret(bytes(1, 2, 3)), 1));
        // params (field 2) = {hash (1) SHA256 = 3, tag_size (2) = 16}, key_value (field 3) = 01 02 03
        assertArrayEquals(bytes(0x12, 4, 0x08, 3, 0x10, 16, 0x1A, 3, 1, 2, 3), hmac.value.toByteArray());
        // Here the key bytes come first because CMAC gives key_value the lower field number.
        KeyData cmac = new ServiceDispatcher(13).toKeyData(new AesCmacKeyRequest(new AesCmacParameters(2, 16, HmacVariant.TINK), secret(bytes(9, 8)), 1));
        // key_value (field 2) = 09 08, params (field 3) = {tag_size (1) = 16}
        assertArrayEquals(bytes(0x12, 2, 9, 8, 0x1A, 2, 0x08, 16), cmac.value.toByteArray());
    }

    @Test
    public void wrongTypeUrlsAreIllegalArguments() throws Exception {
        // A valid HMAC parameter record is offered to the SIV and CMAC parsers (kinds 2 and 12),
        // which must reject its URL.
        SerializedKey hmac = new ServiceDispatcher(10).toSerializedKey(new HmacParameters(32, 16, HmacHashType.SHA256, HmacVariant.TINK));
        assertThrows(IllegalArgumentException.class, () -> new ServiceDispatcher(2).parseParameters(hmac));
        assertThrows(IllegalArgumentException.class, () -> new ServiceDispatcher(12).parseParameters(hmac));
        // Key parsers likewise reject a foreign URL with IllegalArgumentException rather than a
        // security error, even when the value bytes are empty.
        assertThrows(IllegalArgumentException.class, () -> new ServiceDispatcher(4).parseKey(keyData(HMAC_URL, new byte[0], OutputPrefixTypeEnum.RAW, null)));
        assertThrows(IllegalArgumentException.class, () -> new ServiceDispatcher(10).parseKey(keyData(SIV_URL, new byte[0], OutputPrefixTypeEnum.RAW, null)));
    }

    @Test
    public void nonzeroVersionsAndMalformedBytesAreSecurityErrors() throws Exception {
        ServiceDispatcher siv = new ServiceDispatcher(4);
        // Field 1 as a varint set to 1 is a nonzero version, which must fail as a security error.
        assertThrows(GeneralSecurityException.class, () -> siv.parseKey(keyData(SIV_URL, bytes(0x08, 1), OutputPrefixTypeEnum.RAW, null)));
        // A lone 0xFF is a tag whose varint never ends, so it cannot parse.
        assertThrows(GeneralSecurityException.class, () -> siv.parseKey(keyData(SIV_URL, bytes(0xFF), OutputPrefixTypeEnum.RAW, null)));
        // Field 2 claims 5 bytes of payload, but none follow.
        assertThrows(GeneralSecurityException.class, () -> new ServiceDispatcher(10).parseKey(keyData(HMAC_URL, bytes(0x12, 5), OutputPrefixTypeEnum.RAW, null)));
        // The parameters record is built by hand so its value can carry version 1 as field 3 (tag
        // 0x18).
        proto.KeysetKeyBuilder format = TypedKeyProto.newBuilder();
        format.setTypeUrl(HMAC_URL);
        format.setValue(new ByteString(bytes(0x18, 1)));
        format.setOutputPrefixType(OutputPrefixTypeEnum.RAW);
        SerializedKey versionOne = SerializedKey.create((TypedKeyProto) format.build());
        GeneralSecurityException e = assertThrows(GeneralSecurityException.class, () -> new ServiceDispatcher(10).parseParameters(versionOne));
        // The message names both the parameter type and the bad version, so any change of wording
        // breaks this assert.
        assertEquals("Parsing HmacParameters failed: unknown Version 1", e.getMessage());
    }

    @Test
    public void unmappedHashesAndVariantsFailInTheirConverters() {
        // UNKNOWN_HASH and UNKNOWN_PREFIX have no mapping and must raise GeneralSecurityException.
        assertThrows(GeneralSecurityException.class, () -> ProtoEnumConverter.hashConverter.fromProto(HashTypeProto.UNKNOWN_HASH));
        assertThrows(GeneralSecurityException.class, () -> ProtoEnumConverter.variantConverter.fromProto(OutputPrefixTypeEnum.UNKNOWN_PREFIX));
        // A null hash fails during serialization too, not only when parsing.
        assertThrows(GeneralSecurityException.class, () -> new ServiceDispatcher(10).toKeyData(
                new HmacKeyRequest(new HmacParameters(16, 16, null, HmacVariant.TINK), secret(keyBytes(16)), 1)));
        // An HMAC key whose params name hash 0 (UNKNOWN_HASH)
        assertThrows(GeneralSecurityException.class, () -> new ServiceDispatcher(10).parseKey(
                keyData(HMAC_URL, bytes(0x12, 2, 0x10, 16, 0x1A, 1, 5), OutputPrefixTypeEnum.TINK, 1)));
    }

    @Test
    public void kindFivePassesValidKeyDataThroughAndRejectsAMissingIdRequirement() throws Exception {
        // Kind 5 returns the very same KeyData when its TINK prefix comes with an id.
        KeyData valid = keyData(HMAC_URL, bytes(1), OutputPrefixTypeEnum.TINK, 5);
        assertSame(valid, new ServiceDispatcher(5).toKeyData(new KeyRequest(valid)));
        KeyData noId = keyData(HMAC_URL, bytes(1), OutputPrefixTypeEnum.TINK, null);
        // With a TINK prefix but no id, the same kind must refuse.
        assertThrows(GeneralSecurityException.class, () -> new ServiceDispatcher(5).toKeyData(new KeyRequest(noId)));
    }
}
