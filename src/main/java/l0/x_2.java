package l0;

import java.util.List;

import results.Results;

/** Hex text and one-element lists. */
public final class x_2 {
    private x_2() {
    }

    public static String p(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return hex.toString();
    }

    public static List z(Object element) {
        return Results.of(element);
    }
}
