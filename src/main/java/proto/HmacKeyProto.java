/*
 * Reads and writes the HmacKey message through ProtoMessage; unlike AesCmacKeyProto, params sit in
 * field 2 and the key bytes in field 3.
 */
package proto;

import bytes.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/** The HmacKey message: version 1, params 2, keyValue 3. */
public final class HmacKeyProto extends ProtoMessage {
    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new HmacKeyProto());
    }

    public static void setParams(HmacKeyProto message, HmacParamsProto params) {
        message.set(2, params);
    }

    public static void setKeyValue(HmacKeyProto message, ByteString keyValue) {
        // Changes message in place; an empty key value is omitted on serialization.
        message.set(3, keyValue);
    }

    public int getVersion() {
        return getInt(1);
    }

    public ByteString getKeyValue() {
        return getBytes(3);
    }

    public HmacParamsProto getParams() {
        // When field 2 is unset, messageField supplies a new empty HmacParamsProto instead of
        // null.
        return (HmacParamsProto) getMessage(2);
    }

    public static HmacKeyProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parse(new HmacKeyProto(), data);
    }

    @Override
    protected ProtoMessage newInstance() {
        return new HmacKeyProto();
    }

    @Override
    protected ProtoMessage messageField(int number) {
        // Lets parse turn the bytes of field 2 into a nested HmacParamsProto.
        return number == 2 ? new HmacParamsProto() : null;
    }
}
