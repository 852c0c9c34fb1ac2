package proto;

import bytes.ByteString;

import com.google.crypto.tink.shaded.protobuf.u_2;

import java.nio.charset.StandardCharsets;

/** Builds a TypedKeyProto. */
public final class KeysetKeyBuilder extends u_2 {
    public KeysetKeyBuilder(TypedKeyProto message) {
        super(message);
    }

    public void setTypeUrl(String typeUrl) {
        e();
        this.h.set(1, new ByteString(typeUrl.getBytes(StandardCharsets.UTF_8)));
    }

    public void setValue(ByteString value) {
        e();
        this.h.set(2, value);
    }

    public void setOutputPrefixType(OutputPrefixTypeEnum outputPrefixType) {
        e();
        this.h.set(3, outputPrefixType.getNumber());
    }
}
