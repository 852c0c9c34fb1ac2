/*
 * Reads a key template whose fields are set through KeysetKeyBuilder, decoding the type URL from
 * UTF-8 and the prefix type from its number.
 */
package proto;

import bytes.ByteString;

import java.nio.charset.StandardCharsets;

/** A key template: typeUrl 1, value 2 (the serialized key format), outputPrefixType 3. */
public final class TypedKeyProto extends ProtoMessage {
    public static KeysetKeyBuilder newBuilder() {
        return new KeysetKeyBuilder(new TypedKeyProto());
    }

    public String getTypeUrl() {
        return new String(getBytes(1).toByteArray(), StandardCharsets.UTF_8);
    }

    public ByteString getValue() {
        return getBytes(2);
    }

    public OutputPrefixTypeEnum getOutputPrefixType() {
        // An unset field 3 reads 0, so this gives UNKNOWN_PREFIX.
        return OutputPrefixTypeEnum.forNumber(getInt(3));
    }

    @Override
    protected ProtoMessage newInstance() {
        return new TypedKeyProto();
    }
}
