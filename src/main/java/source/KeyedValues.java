package source;

import java.util.Map;

/** Values looked up by key, as CallbackDispatcher kind 17 writes them out as "key":value pairs. */
public final class KeyedValues {
    public final Map<String, ?> values;

    public KeyedValues(Map<String, ?> values) {
        this.values = values;
    }

    /** The value under key, or null when there is none. */
    public Object lookup(String key) {
        return values.get(key);
    }
}
