/*
 * Holds key or prefix bytes in an array of its own and compares by content. The constructor and
 * copyOf copy their input, and toByteArray hands out a fresh copy. equals and hashCode both use
 * Arrays over the bytes, so two instances with equal bytes act as one key in a hash map.
 */
package bytes;

import com.google.crypto.tink.subtle.Hex;

import java.util.Arrays;

public final class KeyBytes {

    public final byte[] data;

    /**
     * Copies the first length bytes of data, so longer input is cut off. System.arraycopy throws
     * IndexOutOfBoundsException when data is shorter than length.
     */
    public KeyBytes(int length, byte[] data) {
        byte[] copy = new byte[length];
        this.data = copy;
        System.arraycopy(data, 0, copy, 0, length);
    }

    public static KeyBytes copyOf(byte[] data) {
        if (data != null) {
            int length = data.length;
            if (length > data.length) {
                length = data.length;
            }
            return new KeyBytes(length, data);
        }
        // Null input fails here with NullPointerException before any copy is made.
        throw new NullPointerException("data must be non-null");
    }

    public final byte[] toByteArray() {
        byte[] source = this.data;
        byte[] copy = new byte[source.length];
        System.arraycopy(source, 0, copy, 0, source.length);
        return copy;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof KeyBytes)) {
            return false;
        }
        return Arrays.equals(((KeyBytes) obj).data, this.data);
    }

    public final int hashCode() {
        return Arrays.hashCode(this.data);
    }

    public final String toString() {
        return "Bytes(" + Hex.encode(this.data) + ")";
    }
}
