package A1;

/** String concatenation. */
public final class f_2 {
    private f_2() {
    }

    public static String l(String start, int value, String end) {
        return start + value + end;
    }
}
