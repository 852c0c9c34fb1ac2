/*
 * Wraps one element into an immutable one-element list by delegating to results.Results.of.
 */
package replies;

import java.util.List;

/** A reply of one element. */
public final class Results {
    private Results() {
    }

    public static List singleton(Object element) {
        return results.Results.of(element);
    }
}
