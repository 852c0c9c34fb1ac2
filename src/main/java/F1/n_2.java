package F1;

import collections.EmptyValues;

import java.util.List;

/** The empty list. */
public final class n_2 {
    public static final List g = EmptyValues.instance;

    private n_2() {
    }
}
