/*
 * Builds a TypedKeyProto field by field, calling copyOnWrite before each set so a message already
 * built is never changed.
 */
package proto;

import bytes.ByteString;

import java.nio.charset.StandardCharsets;

/** Builds a TypedKeyProto. */
public final class KeysetKeyBuilder extends MessageBuilder {
    public KeysetKeyBuilder(TypedKeyProto message) {
        super(message);
    }

    public void setTypeUrl(String typeUrl) {
        copyOnWrite();
        // The type URL is stored as its UTF-8 bytes in field 1; getTypeUrl decodes them back.
        this.instance.set(1, new ByteString(typeUrl.getBytes(StandardCharsets.UTF_8)));
    }

    public void setValue(ByteString value) {
        copyOnWrite();
        this.instance.set(2, value);
    }

    public void setOutputPrefixType(OutputPrefixTypeEnum outputPrefixType) {
        copyOnWrite();
        // Stored as the enum's number; for example, RAW writes 3.
        this.instance.set(3, outputPrefixType.getNumber());
    }
}
