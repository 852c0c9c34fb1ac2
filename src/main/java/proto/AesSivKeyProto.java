/*
 * Reads and writes the AesSivKey message through ProtoMessage: a version varint and the key bytes,
 * with no nested message.
 */
package proto;

import bytes.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/** The AesSivKey message: version 1, keyValue 2. */
public final class AesSivKeyProto extends ProtoMessage {
    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new AesSivKeyProto());
    }

    public static void setKeyValue(AesSivKeyProto message, ByteString keyValue) {
        // Sets the key in place on message; an empty value is left out when serialized.
        message.set(2, keyValue);
    }

    public int getVersion() {
        return getInt(1);
    }

    public ByteString getKeyValue() {
        // Gives an empty ByteString, not null, when field 2 is unset.
        return getBytes(2);
    }

    public static AesSivKeyProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parse(new AesSivKeyProto(), data);
    }

    @Override
    protected ProtoMessage newInstance() {
        return new AesSivKeyProto();
    }
}
