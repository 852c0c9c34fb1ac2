/*
 * Wraps an HMAC key's bytes; the array is kept by reference, not copied.
 */
package primitives;

/** The HMAC primitive of a key. */
public final class HmacPrimitive {
    public final byte[] key;

    public HmacPrimitive(byte[] key) {
        this.key = key;
    }
}
