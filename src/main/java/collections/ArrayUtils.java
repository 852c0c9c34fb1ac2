/*
 * Joins an array's elements into comma-separated text by passing a list view of the array to
 * CollectionHelpers.join.
 */
package collections;

import java.util.Arrays;
import java.util.function.Function;

/** Joined text of an array. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** The elements' texts through transform, joined by commas; defaults as in CollectionHelpers.join. */
    public static String joinTypes(Object[] items, Function transform, int defaults) {
        // Arrays.asList wraps items without copying, so join walks them in index order.
        return CollectionHelpers.join(Arrays.asList(items), ",", "", "", transform, defaults);
    }
}
