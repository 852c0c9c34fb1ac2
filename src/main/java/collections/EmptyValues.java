/*
 * Offers one shared immutable empty list; adding to it throws UnsupportedOperationException.
 */
package collections;

import java.util.Collections;
import java.util.List;

/** The shared empty list. */
public final class EmptyValues {
    public static final List instance = Collections.emptyList();

    private EmptyValues() {
    }
}
