package sort;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by their keys' text (kinds 4 and 5: a value's keys before it is normalized,
 * a map's values in key order); a null key reads as "null".
 */
public final class EntryComparator implements Comparator {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return String.valueOf(((Map.Entry) a).getKey()).compareTo(String.valueOf(((Map.Entry) b).getKey()));
    }
}
