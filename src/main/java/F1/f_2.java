package F1;

import collections.CollectionHelpers;

import java.util.List;
import java.util.function.Function;

/** Iterable helpers. */
public final class f_2 {
    private f_2() {
    }

    public static List P(Iterable items) {
        return CollectionHelpers.toList(items);
    }

    public static String R(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function transform, int defaults) {
        return CollectionHelpers.join(items, separator, prefix, postfix, transform, defaults);
    }
}
