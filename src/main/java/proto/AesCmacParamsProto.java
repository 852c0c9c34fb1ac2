/*
 * Holds the AES-CMAC tag size in field 1; with no nested fields, parse keeps every field as a raw
 * varint or bytes.
 */
package proto;

/** The AesCmacParams message: tagSize 1. */
public final class AesCmacParamsProto extends ProtoMessage {
    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new AesCmacParamsProto());
    }

    public static void setTagSize(AesCmacParamsProto message, int tagSize) {
        message.set(1, tagSize);
    }

    public int getTagSize() {
        return getInt(1);
    }

    @Override
    protected ProtoMessage newInstance() {
        return new AesCmacParamsProto();
    }
}
