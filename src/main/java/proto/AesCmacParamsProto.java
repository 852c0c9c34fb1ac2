package proto;

import com.google.crypto.tink.shaded.protobuf.u_2;

/** The AesCmacParams message: tagSize 1. */
public final class AesCmacParamsProto extends ProtoMessage {
    public static u_2 newBuilder() {
        return new u_2(new AesCmacParamsProto());
    }

    public static void setTagSize(AesCmacParamsProto message, int tagSize) {
        message.set(1, tagSize);
    }

    public int getTagSize() {
        return getInt(1);
    }

    @Override
    protected ProtoMessage newInstance() {
        return new AesCmacParamsProto();
    }
}
