/*
 * Reads and writes the HmacKeyFormat message through ProtoMessage; static setters change a message
 * in place and getters return proto3 defaults when a field is absent.
 */
package proto;

import bytes.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/** The HmacKeyFormat message: params 1, keySize 2, version 3. */
public final class HmacKeyFormatProto extends ProtoMessage {
    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new HmacKeyFormatProto());
    }

    public static void setParams(HmacKeyFormatProto message, HmacParamsProto params) {
        message.set(1, params);
    }

    public static void setKeySize(HmacKeyFormatProto message, int keySize) {
        message.set(2, keySize);
    }

    public int getVersion() {
        // Version sits in field 3 and reads 0 when absent.
        return getInt(3);
    }

    public int getKeySize() {
        return getInt(2);
    }

    public HmacParamsProto getParams() {
        // An unset field 1 gives a fresh empty HmacParamsProto, whose hash then reads UNKNOWN_HASH
        // and tag size 0.
        return (HmacParamsProto) getMessage(1);
    }

    public static HmacKeyFormatProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parse(new HmacKeyFormatProto(), data);
    }

    @Override
    protected ProtoMessage newInstance() {
        return new HmacKeyFormatProto();
    }

    @Override
    protected ProtoMessage messageField(int number) {
        // Makes parse decode field 1 as a nested HmacParamsProto.
        return number == 1 ? new HmacParamsProto() : null;
    }
}
