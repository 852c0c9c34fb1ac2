/*
 * Wraps an AES-SIV key's bytes, keeping the caller's array by reference.
 */
package primitives;

/** The AES-SIV primitive of a key. */
public final class SivPrimitive {
    public final byte[] key;

    public SivPrimitive(byte[] key) {
        this.key = key;
    }
}
