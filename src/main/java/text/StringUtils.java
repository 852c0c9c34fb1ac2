/*
 * Substring test with an optional case-insensitive mode that slides a window across the text.
 */
package text;

/** Substring search. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean containsText(String text, String part, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.contains(part);
        }
        // Tries each start where part still fits. For text "Hello" and part "LL" it checks starts
        // 0 to 3 and matches at 2. An empty part matches at start 0.
        for (int start = 0; start + part.length() <= text.length(); start++) {
            if (text.regionMatches(true, start, part, 0, part.length())) {
                return true;
            }
        }
        return false;
    }
}
