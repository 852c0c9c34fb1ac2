/*
 * Pairs a string key with an untyped value for building a status map.
 */
package pairs;

/** A key and its value in a status map. */
public final class StatusEntry {
    public final String key;
    public final Object value;

    public StatusEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
