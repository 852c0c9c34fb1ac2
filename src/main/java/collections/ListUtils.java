/*
 * Wraps given elements as lists without copying them.
 */
package collections;

import java.util.Arrays;
import java.util.List;

/** Lists of given elements. */
public final class ListUtils {
    private ListUtils() {
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        // Arrays.asList is a fixed-size view backed by items: set writes through to the array, but
        // add throws.
        return Arrays.asList(items);
    }

    public static List<Object> of(Object... items) {
        return listOf(items);
    }
}
