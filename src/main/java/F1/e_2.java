package F1;

import java.util.Arrays;

/** Byte array helpers. */
public final class e_2 {
    private e_2() {
    }

    public static byte[] b0(byte[] array, int fromIndex, int toIndex) {
        return Arrays.copyOfRange(array, fromIndex, toIndex);
    }

    public static byte[] f0(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
