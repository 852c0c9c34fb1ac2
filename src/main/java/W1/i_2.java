package W1;

import text.StringUtils;

/** String helpers. */
public final class i_2 {
    private i_2() {
    }

    public static CharSequence V(String text) {
        return text.trim();
    }

    public static String W(String text, char trailing) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == trailing) {
            end--;
        }
        return text.substring(0, end);
    }

    public static boolean Q(String text, String suffix) {
        return text.endsWith(suffix);
    }

    public static boolean P(String text, String part, boolean ignoreCase) {
        return StringUtils.containsText(text, part, ignoreCase);
    }
}
