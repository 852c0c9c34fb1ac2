package pairs;

/** A key and its value in a status map. */
public final class StatusEntry extends E1.c_2 {
    public StatusEntry(String key, Object value) {
        super(key, value);
    }
}
