/*
 * Builds immutable one-element lists with Collections.singletonList, which also accepts a null
 * element.
 */
package results;

import java.util.Collections;
import java.util.List;

/** One-element lists. */
public final class Results {
    private Results() {
    }

    public static List of(Object element) {
        return Collections.singletonList(element);
    }
}
