/*
 * Recursively turns a value into plain shapes. Maps become LinkedHashMaps with String keys,
 * inserted in the order set by sorting the entries with EntryComparator(4). Collections and arrays
 * become ArrayLists. Whole, finite Float or Double values become Long, and all other values are
 * returned as they are.
 */
package app.expression;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import r3.o_2;
import sort.EntryComparator;

public abstract class ValueNormalizer {

    public static final com.google.gson.Gson MAPPER;

    public static Object normalize(Object input) {
        if(input == null) return null;

        if (!(input instanceof Float) && !(input instanceof Double)) {
            if (input instanceof Map) {
                final Map<?,?> map = (Map<?,?>) input;
                ArrayList<Map.Entry<?,?>> entries = new ArrayList<>(map.entrySet());
                // Sorting the entries before insertion makes the result's iteration order follow
                // the comparator, not the source map.
                entries.sort(new EntryComparator(4));
                LinkedHashMap<String, Object> result = new LinkedHashMap<>(entries.size());

                for (Map.Entry<?,?> entry : entries) {
                    // Keys go through String.valueOf, so two keys with the same text collapse and
                    // the later entry in sorted order wins.
                    result.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
                }

                return result;
            } else if (input instanceof Collection) {
                ArrayList<Object> result = new ArrayList<>();

                for (Object v : (Collection)input) {
                    result.add(normalize(v));
                }

                return result;
            } else {
                // Reflection reads primitive arrays as well as object arrays, and each element is
                // boxed before it is normalized.
                if (input.getClass().isArray()) {
                    int length = Array.getLength(input);
                    ArrayList<Object> result = new ArrayList<>(length);

                    for(int i = 0; i < length; ++i) {
                        result.add(normalize(Array.get(input, i)));
                    }

                    return result;
                } else {
                    return input;
                }
            }
        } else {
            // A whole finite value becomes a Long, so 3.0 gives 3L and 2.5 stays a Double. NaN and
            // infinities are returned unchanged.
            double d = ((Number)input).doubleValue();
            if (Double.isFinite(d)) {
                long l = (long)d;
                if (d == (double)l) {
                    return l;
                }
            }

            return input;
        }
    }

    static {
        // The Gson instance is built once, when the class loads.
        o_2 builder = new o_2();
        builder.j = false;
        MAPPER = builder.a();
    }
}
