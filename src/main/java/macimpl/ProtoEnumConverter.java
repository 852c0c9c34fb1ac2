/*
 * Converts between proto enum values and key enum values through two HashMaps filled from one pair
 * list, so each direction is the inverse of the other. hashConverter covers the five SHA hashes,
 * and variantConverter covers the four output prefix types. A value outside the table fails with
 * GeneralSecurityException instead of returning null.
 */
package macimpl;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import mackeys.HmacHashType;
import mackeys.HmacVariant;

import proto.HashTypeProto;
import proto.OutputPrefixTypeEnum;

/** Converts between the values of a proto enum and the matching key enum. */
public final class ProtoEnumConverter {
    public static final ProtoEnumConverter hashConverter = new ProtoEnumConverter(
            HashTypeProto.SHA1, HmacHashType.SHA1,
            HashTypeProto.SHA224, HmacHashType.SHA224,
            HashTypeProto.SHA256, HmacHashType.SHA256,
            HashTypeProto.SHA384, HmacHashType.SHA384,
            HashTypeProto.SHA512, HmacHashType.SHA512);
    /**
     * RAW pairs with NO_PREFIX, the only entry whose two names differ.
     */
    public static final ProtoEnumConverter variantConverter = new ProtoEnumConverter(
            OutputPrefixTypeEnum.TINK, HmacVariant.TINK,
            OutputPrefixTypeEnum.CRUNCHY, HmacVariant.CRUNCHY,
            OutputPrefixTypeEnum.LEGACY, HmacVariant.LEGACY,
            OutputPrefixTypeEnum.RAW, HmacVariant.NO_PREFIX);

    /**
     * Typed as Object so one class serves both enum pairings; callers cast the result.
     */
    private final Map<Object, Object> fromProto = new HashMap<>();
    private final Map<Object, Object> toProto = new HashMap<>();

    /** pairs: a proto value, then its key value, and so on. */
    private ProtoEnumConverter(Object... pairs) {
        // Index i holds a proto value and i + 1 holds its key value. Both maps get each pair, so
        // SHA256 converts in either direction.
        for (int i = 0; i < pairs.length; i += 2) {
            fromProto.put(pairs[i], pairs[i + 1]);
            toProto.put(pairs[i + 1], pairs[i]);
        }
    }

    public Object fromProto(Object protoValue) throws GeneralSecurityException {
        return convert(fromProto, protoValue);
    }

    public Object toProto(Object value) throws GeneralSecurityException {
        return convert(toProto, value);
    }

    private static Object convert(Map<Object, Object> map, Object value) throws GeneralSecurityException {
        // A value missing from the table and a null argument both get null from the map, so both
        // throw.
        Object converted = map.get(value);
        if (converted == null) {
            throw new GeneralSecurityException("Unable to convert enum value: " + value);
        }
        return converted;
    }
}
