/*
 * Holds an HMAC hash as its enum wire number in field 1 and the tag size in field 2.
 */
package proto;

/** The HmacParams message: hash 1, tagSize 2. */
public final class HmacParamsProto extends ProtoMessage {
    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new HmacParamsProto());
    }

    public static void setTagSize(HmacParamsProto message, int tagSize) {
        message.set(2, tagSize);
    }

    public static void setHash(HmacParamsProto message, HashTypeProto hash) {
        // Stores the number, not the enum, so getHash rebuilds it through forNumber; an unset hash
        // reads as UNKNOWN_HASH.
        message.set(1, hash.getNumber());
    }

    public int getTagSize() {
        return getInt(2);
    }

    public HashTypeProto getHash() {
        return HashTypeProto.forNumber(getInt(1));
    }

    @Override
    protected ProtoMessage newInstance() {
        return new HmacParamsProto();
    }
}
