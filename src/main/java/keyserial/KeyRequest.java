/*
 * Wraps KeyData as a key object, and validate checks the rules that KeyData.create leaves
 * unchecked.
 */
package keyserial;

import java.security.GeneralSecurityException;

import keyinfo.ProtoKeyInfo;

import proto.OutputPrefixTypeEnum;

/** A key given as its serialized key data. */
public final class KeyRequest extends ProtoKeyInfo {
    public final KeyData keyData;

    /**
     * Stores keyData as given, without calling validate.
     */
    public KeyRequest(KeyData keyData) {
        this.keyData = keyData;
    }

    /** Rejects key data without a type URL, or whose id requirement does not fit its prefix type. */
    public static void validate(KeyData keyData) throws GeneralSecurityException {
        if (keyData.typeUrl == null || keyData.typeUrl.isEmpty()) {
            throw new GeneralSecurityException("Key data has no type URL");
        }
        boolean raw = keyData.outputPrefixType == OutputPrefixTypeEnum.RAW;
        // The id requirement must be null exactly for RAW. RAW with id 5 fails, TINK with null
        // fails, and RAW with null or TINK with 5 pass.
        if (raw != (keyData.idRequirement == null)) {
            throw new GeneralSecurityException(raw
                    ? "Keys with output prefix type raw should not have an id requirement."
                    : "Keys with output prefix type different from raw should have an id requirement.");
        }
    }
}
