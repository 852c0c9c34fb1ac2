/*
 * Maps key type URLs to managers that turn a serialized key proto into a primitive. The private
 * constructor registers AES-SIV and HMAC once in the shared instance. register wraps each parser
 * so that protobuf parse errors come out as GeneralSecurityException. getManager hands out a
 * manager only when its recorded primitive class matches the one asked for.
 */
package keyserial;

import bytes.ByteString;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import primitives.HmacPrimitive;
import primitives.SivPrimitive;

import proto.AesSivKeyProto;
import proto.HmacKeyProto;

/** The key managers by type URL: each parses its key proto and makes the primitive. */
public final class KeyManagerRegistry {
    /** Makes a primitive from a serialized key proto. */
    public interface KeyManager {
        Object getPrimitive(ByteString serializedKey) throws GeneralSecurityException;
    }

    /**
     * Built eagerly when the class loads, so both managers exist before the first lookup.
     */
    public static final KeyManagerRegistry instance = new KeyManagerRegistry();

    /**
     * Both maps are filled only through register, which only the constructor calls, and both use
     * the same type URLs as keys. That shared keying lets getManager check one map against the
     * other.
     */
    private final Map<String, Class> primitiveClasses = new HashMap<>();
    private final Map<String, KeyManager> managers = new HashMap<>();

    private KeyManagerRegistry() {
        register("type.googleapis.com/google.crypto.tink.AesSivKey", SivPrimitive.class, serializedKey -> {
            AesSivKeyProto key = AesSivKeyProto.parseFrom(serializedKey, ExtensionRegistryLite.getEmptyRegistry());
            // The version is checked before the key value is read, so a key of any other version
            // never reaches the primitive constructor.
            checkVersion(key.getVersion());
            return new SivPrimitive(key.getKeyValue().toByteArray());
        });
        register("type.googleapis.com/google.crypto.tink.HmacKey", HmacPrimitive.class, serializedKey -> {
            HmacKeyProto key = HmacKeyProto.parseFrom(serializedKey, ExtensionRegistryLite.getEmptyRegistry());
            checkVersion(key.getVersion());
            return new HmacPrimitive(key.getKeyValue().toByteArray());
        });
    }

    /**
     * Like KeyManager, but also allowed to throw InvalidProtocolBufferException, which register
     * converts.
     */
    private interface KeyParser {
        Object parse(ByteString serializedKey) throws GeneralSecurityException, InvalidProtocolBufferException;
    }

    private void register(String typeUrl, Class primitiveClass, KeyParser parser) {
        primitiveClasses.put(typeUrl, primitiveClass);
        // The stored manager catches only InvalidProtocolBufferException. A
        // GeneralSecurityException from checkVersion passes out unchanged.
        managers.put(typeUrl, serializedKey -> {
            try {
                return parser.parse(serializedKey);
            } catch (InvalidProtocolBufferException e) {
                throw new GeneralSecurityException("Parsing " + typeUrl + " failed", e);
            }
        });
    }

    private static void checkVersion(int version) throws GeneralSecurityException {
        // Any version other than 0 fails. For example, version 1 throws before a primitive is
        // made.
        if (version != 0) {
            throw new GeneralSecurityException("Only version 0 keys are accepted");
        }
    }

    /** The manager of typeUrl, which must make primitives of primitiveClass. */
    public KeyManager getManager(Class primitiveClass, String typeUrl) throws GeneralSecurityException {
        KeyManager manager = managers.get(typeUrl);
        if (manager == null) {
            throw new GeneralSecurityException("No key manager for key type " + typeUrl);
        }
        // Compares with equals, so a subclass or interface of the registered class does not match.
        // Asking for HmacPrimitive with the AES-SIV URL throws, as does any URL that failed the
        // lookup above.
        if (!primitiveClass.equals(primitiveClasses.get(typeUrl))) {
            throw new GeneralSecurityException("Key type " + typeUrl + " does not give " + primitiveClass.getName());
        }
        return manager;
    }
}
