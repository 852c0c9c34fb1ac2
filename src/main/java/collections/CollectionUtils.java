/*
 * Builds the ordered maps that StartRunnable and StopRunnable send back as success replies.
 */
package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import pairs.StatusEntry;

/** Maps built from entries. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A map of the entries in their order; a later entry replaces an earlier one's value. */
    public static Map mapOf(StatusEntry... entries) {
        // Sized at twice the entry count, so the default load factor of 0.75 keeps the map from
        // resizing while it fills. LinkedHashMap keeps insertion order, so "success" comes before
        // "state".
        LinkedHashMap map = new LinkedHashMap(entries.length * 2);
        for (StatusEntry entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }
}
