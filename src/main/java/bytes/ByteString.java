package bytes;

/** An immutable run of bytes. */
public final class ByteString {
    private final byte[] bytes;

    /** Takes bytes as they are; the caller gives up the array. */
    public ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
