/*
 * Copies lists and builds joined text. join does the work behind ArrayUtils.joinTypes and so
 * behind ProtoKeyInfo.signatureOf.
 */
package collections;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** List copies and joined text. */
public final class CollectionHelpers {
    private CollectionHelpers() {
    }

    public static List toList(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    public static List takeFirst(List items, int count) {
        // Copies at most count leading items. A count above the size takes them all, so count 5 on
        // 3 items gives 3. A negative count makes subList throw IndexOutOfBoundsException.
        return new ArrayList(items.subList(0, Math.min(count, items.size())));
    }

    /**
     * Joins the items' texts. Each set bit of defaults leaves one argument at its default: 1 the
     * separator (", "), 2 the prefix, 4 the postfix (both empty), 32 the transform (none).
     */
    public static String join(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function transform, int defaults) {
        // A set bit overrides whatever the caller passed. A caller that sets bit 1 gets ", " even
        // if it also passed its own separator.
        if ((defaults & 1) != 0) {
            separator = ", ";
        }
        if ((defaults & 2) != 0) {
            prefix = "";
        }
        if ((defaults & 4) != 0) {
            postfix = "";
        }
        if ((defaults & 32) != 0) {
            transform = null;
        }
        StringBuilder text = new StringBuilder(prefix);
        int count = 0;
        for (Object item : items) {
            // The separator goes before every item except the first. Three items give "a, b, c"
            // with two separators. No items give just the prefix followed by the postfix.
            if (count++ > 0) {
                text.append(separator);
            }
            // Without a transform, String.valueOf writes a null item as the text "null".
            text.append(transform == null ? String.valueOf(item) : transform.apply(item));
        }
        return text.append(postfix).toString();
    }
}
