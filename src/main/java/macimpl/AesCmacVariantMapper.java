/*
 * Converts AES-CMAC variants to and from output prefix types using the variant table in
 * ProtoEnumConverter.
 */
package macimpl;

import java.security.GeneralSecurityException;

import mackeys.HmacVariant;

import proto.OutputPrefixTypeEnum;

/** The AES-CMAC variant of an output prefix type and back. */
public final class AesCmacVariantMapper {
    private AesCmacVariantMapper() {
    }

    /**
     * Casts the shared converter's result. RAW comes back as NO_PREFIX, and a value outside the
     * table throws GeneralSecurityException.
     */
    public static HmacVariant fromProto(OutputPrefixTypeEnum outputPrefixType) throws GeneralSecurityException {
        return (HmacVariant) ProtoEnumConverter.variantConverter.fromProto(outputPrefixType);
    }

    public static OutputPrefixTypeEnum toProto(HmacVariant variant) throws GeneralSecurityException {
        return (OutputPrefixTypeEnum) ProtoEnumConverter.variantConverter.toProto(variant);
    }
}
