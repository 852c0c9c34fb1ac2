/*
 * Reads and writes the AesSivKeyFormat message through ProtoMessage; both fields are varints, so
 * no messageField override is needed.
 */
package proto;

import bytes.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/** The AesSivKeyFormat message: keySize 1, version 2. */
public final class AesSivKeyFormatProto extends ProtoMessage {
    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new AesSivKeyFormatProto());
    }

    public static void setKeySize(AesSivKeyFormatProto message, int keySize) {
        // A key size of 0 is dropped by toByteString, since proto3 omits default values.
        message.set(1, keySize);
    }

    public int getVersion() {
        // Returns 0 when field 2 is absent.
        return getInt(2);
    }

    public int getKeySize() {
        return getInt(1);
    }

    public static AesSivKeyFormatProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Throws InvalidProtocolBufferException on malformed bytes; unknown wire types are
        // skipped.
        return parse(new AesSivKeyFormatProto(), data);
    }

    @Override
    protected ProtoMessage newInstance() {
        return new AesSivKeyFormatProto();
    }
}
