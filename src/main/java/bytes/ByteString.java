/*
 * Wraps a byte array whose contents are only ever handed out as copies.
 */
package bytes;

import java.util.Arrays;

/** An immutable run of bytes. */
public final class ByteString {
    private final byte[] bytes;

    /** Takes bytes as they are; the caller gives up the array. */
    public ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    /** A ByteString holding a copy of length bytes of data from offset. */
    public static ByteString copyFrom(byte[] data, int offset, int length) {
        // Arrays.copyOfRange pads with zero bytes past the end of data. For example, offset 4 and
        // length 8 on a 10-byte array gives 8 bytes, the last 2 zero. A negative length throws
        // IllegalArgumentException.
        return new ByteString(Arrays.copyOfRange(data, offset, offset + length));
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        // Returns a clone, so a caller cannot change the held bytes through it.
        return bytes.clone();
    }
}
