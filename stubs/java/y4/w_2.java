// Stand-in for kotlin.collections.MapsKt (its facades merged by the shrinker) under the name y4.w_2; each member hands on to the real one.
// Pairs may come as kotlin.Pair or as x4.f_2 (the shrunk Pair).
package y4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class w_2 {
    private w_2() {
    }

    private static Pair pair(Object pair) {
        return pair instanceof x4.f_2 ? new Pair(((x4.f_2) pair).a, ((x4.f_2) pair).b) : (Pair) pair;
    }

    private static Pair[] pairs(Object[] pairs) {
        Pair[] result = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            result[i] = pair(pairs[i]);
        }
        return result;
    }

    /** getValue(map, key), key first. */
    public static Object C0(Object key, Map map) {
        return MapsKt.getValue(map, key);
    }

    /** linkedMapOf(pairs). */
    public static LinkedHashMap E0(Object... pairs) {
        return MapsKt.linkedMapOf(pairs(pairs));
    }

    /** mapCapacity(expectedSize). */
    public static int F0(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** mapOf(pair). */
    public static Map G0(Object pair) {
        return MapsKt.mapOf(pair(pair));
    }

    /** mapOf(pairs). */
    public static Map H0(Object... pairs) {
        return MapsKt.mapOf(pairs(pairs));
    }

    /** mutableMapOf(pairs). */
    public static Map I0(Object... pairs) {
        return MapsKt.mutableMapOf(pairs(pairs));
    }

    /** toMap(Map): a read-only copy. */
    public static Map J0(Map map) {
        return MapsKt.toMap(map);
    }

    /** plus(Map, Map), a LinkedHashMap. */
    public static LinkedHashMap K0(Map map, Map other) {
        return (LinkedHashMap) MapsKt.plus(map, other);
    }

    /** toMap(Iterable of pairs). */
    public static Map N0(Iterable pairs) {
        List converted = new ArrayList();
        for (Object pair : pairs) {
            converted.add(pair(pair));
        }
        return MapsKt.toMap(converted);
    }

    /** toMap(Map): a read-only copy. */
    public static Map O0(Map map) {
        return MapsKt.toMap(map);
    }

    /** toMutableMap(Map), a LinkedHashMap. */
    public static LinkedHashMap P0(Map map) {
        return (LinkedHashMap) MapsKt.toMutableMap(map);
    }

    /** toSortedMap(Map). */
    public static SortedMap R0(Map map) {
        return MapsKt.toSortedMap(map);
    }
}
