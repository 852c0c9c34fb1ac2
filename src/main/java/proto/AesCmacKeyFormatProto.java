/*
 * Reads and writes the AesCmacKeyFormat message through ProtoMessage, with static setters that act
 * on a message directly and getters that fall back to proto3 defaults.
 */
package proto;

import bytes.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/** The AesCmacKeyFormat message: keySize 1, params 2. */
public final class AesCmacKeyFormatProto extends ProtoMessage {
    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new AesCmacKeyFormatProto());
    }

    /**
     * Changes message in place, without MessageBuilder's copy-on-write.
     */
    public static void setParams(AesCmacKeyFormatProto message, AesCmacParamsProto params) {
        message.set(2, params);
    }

    public static void setKeySize(AesCmacKeyFormatProto message, int keySize) {
        message.set(1, keySize);
    }

    public int getKeySize() {
        return getInt(1);
    }

    public AesCmacParamsProto getParams() {
        // When field 2 is unset this returns a new empty AesCmacParamsProto from messageField, so
        // its tag size reads 0.
        return (AesCmacParamsProto) getMessage(2);
    }

    public static AesCmacKeyFormatProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parse(new AesCmacKeyFormatProto(), data);
    }

    @Override
    protected ProtoMessage newInstance() {
        return new AesCmacKeyFormatProto();
    }

    @Override
    protected ProtoMessage messageField(int number) {
        // Tells parse to decode field 2 as a nested AesCmacParamsProto rather than keep raw bytes.
        return number == 2 ? new AesCmacParamsProto() : null;
    }
}
