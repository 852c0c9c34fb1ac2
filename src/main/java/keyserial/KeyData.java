/*
 * Carries a serialized key in immutable fields, and create is the only way to build one.
 */
package keyserial;

import bytes.ByteString;

import proto.KeyMaterialTypeEnum;
import proto.OutputPrefixTypeEnum;

/** A serialized key: its type URL, the serialized key proto, and how its output is prefixed. */
public final class KeyData {
    public final String typeUrl;
    /**
     * The serialized key proto that a KeyManagerRegistry manager parses.
     */
    public final ByteString value;
    public final KeyMaterialTypeEnum keyMaterialType;
    public final OutputPrefixTypeEnum outputPrefixType;
    /**
     * Null for a key without an id. KeyRequest.validate requires it to be null exactly when
     * outputPrefixType is RAW.
     */
    public final Integer idRequirement;

    private KeyData(String typeUrl, ByteString value, KeyMaterialTypeEnum keyMaterialType, OutputPrefixTypeEnum outputPrefixType, Integer idRequirement) {
        this.typeUrl = typeUrl;
        this.value = value;
        this.keyMaterialType = keyMaterialType;
        this.outputPrefixType = outputPrefixType;
        this.idRequirement = idRequirement;
    }

    /**
     * create checks nothing; KeyRequest.validate is where the type URL and the id rule are
     * enforced.
     */
    public static KeyData create(String typeUrl, ByteString value, KeyMaterialTypeEnum keyMaterialType, OutputPrefixTypeEnum outputPrefixType, Integer idRequirement) {
        return new KeyData(typeUrl, value, keyMaterialType, outputPrefixType, idRequirement);
    }
}
