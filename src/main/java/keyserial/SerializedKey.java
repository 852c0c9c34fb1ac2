/*
 * Holds one TypedKeyProto, built only through create because the constructor is private.
 */
package keyserial;

import proto.TypedKeyProto;

/** Serialized key parameters. */
public final class SerializedKey {
    public final TypedKeyProto typedKey;

    private SerializedKey(TypedKeyProto typedKey) {
        this.typedKey = typedKey;
    }

    public static SerializedKey create(TypedKeyProto typedKey) {
        return new SerializedKey(typedKey);
    }
}
