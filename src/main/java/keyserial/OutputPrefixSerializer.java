/*
 * Builds the 5-byte output prefixes, and the empty one, as KeyBytes so they compare by content.
 */
package keyserial;

import bytes.KeyBytes;

import java.nio.ByteBuffer;

/** The prefixes put before a key's output: a start byte and the key id, or nothing. */
public final class OutputPrefixSerializer {
    /**
     * An empty KeyBytes, for output that carries no prefix.
     */
    public static final KeyBytes rawPrefix = KeyBytes.copyOf(new byte[0]);

    private OutputPrefixSerializer() {
    }

    /** 0x00 and the 4-byte id: the LEGACY and CRUNCHY prefix. */
    public static KeyBytes legacyPrefix(int id) {
        return prefix((byte) 0, id);
    }

    /** 0x01 and the 4-byte id: the TINK prefix. */
    public static KeyBytes tinkPrefix(int id) {
        return prefix((byte) 1, id);
    }

    private static KeyBytes prefix(byte start, int id) {
        // ByteBuffer writes the int big-endian, so start 1 with id 258 gives the bytes 01 00 00 01
        // 02.
        return KeyBytes.copyOf(ByteBuffer.allocate(5).put(start).putInt(id).array());
    }
}
