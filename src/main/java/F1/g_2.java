package F1;

import collections.ListUtils;

import java.util.List;

/** List construction. */
public final class g_2 {
    private g_2() {
    }

    public static List O(String[] items) {
        return ListUtils.listOf(items);
    }
}
