/*
 * Map of local variables backed by an ordered list of parent maps. get checks its own entries
 * first, then each parent in order, and returns the first non-null value. flatten builds one
 * ordered map with the same precedence.
 */
package app.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import y4.j_2;

public final class ScopeChain extends HashMap<String, Object> {
    public final ArrayList<Map<String, Object>> parents = new ArrayList<>();

    public ScopeChain(Map<String, Object>... scopes) {
        super();
        parents.addAll(j_2.c0(scopes));
    }

    public final LinkedHashMap<String, Object> flatten() {
        final LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (Map<String, Object> parent : parents) {
            final Map<String, Object> source = parent instanceof ScopeChain 
                ? ((ScopeChain) parent).flatten() 
                : parent;
            for (Map.Entry<String, Object> entry : source.entrySet()) {
                // Only the first parent that has a key contributes it. A nested ScopeChain is
                // flattened first, so its own entries and its parents count as one source.
                if (!result.containsKey(entry.getKey())) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Own entries are added last with putAll, so they override any parent value, null values
        // included.
        result.putAll(this);
        return result;
    }

    @Override
    public final Object get(Object key) {
        Object value = super.get(key);
        // A key mapped to null locally counts as absent, so lookup goes on to the parents. Unlike
        // flatten, get can't tell a null value from a missing key.
        if (value != null) {
            return value;
        }
        for (Map<String, Object> parent : parents) {
            value = parent.get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
