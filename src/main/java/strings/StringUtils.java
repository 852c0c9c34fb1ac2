/*
 * Static check for text that is empty once trimmed; the private constructor stops instantiation.
 */
package strings;

/** Blank text. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(String text) {
        return text.trim().isEmpty();
    }
}
