/*
 * Reads and writes the AesCmacKey message through ProtoMessage; static setters change a message in
 * place and getters return proto3 defaults for unset fields.
 */
package proto;

import bytes.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/** The AesCmacKey message: version 1, keyValue 2, params 3. */
public final class AesCmacKeyProto extends ProtoMessage {
    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new AesCmacKeyProto());
    }

    public static void setParams(AesCmacKeyProto message, AesCmacParamsProto params) {
        message.set(3, params);
    }

    public static void setKeyValue(AesCmacKeyProto message, ByteString keyValue) {
        message.set(2, keyValue);
    }

    public int getVersion() {
        // Reads 0 when field 1 is absent.
        return getInt(1);
    }

    public ByteString getKeyValue() {
        // An unset key value yields an empty ByteString rather than null.
        return getBytes(2);
    }

    public AesCmacParamsProto getParams() {
        return (AesCmacParamsProto) getMessage(3);
    }

    public static AesCmacKeyProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parse(new AesCmacKeyProto(), data);
    }

    @Override
    protected ProtoMessage newInstance() {
        return new AesCmacKeyProto();
    }

    @Override
    protected ProtoMessage messageField(int number) {
        // Field 3 parses as a nested AesCmacParamsProto; getParams also uses this to give an empty
        // one when unset.
        return number == 3 ? new AesCmacParamsProto() : null;
    }
}
