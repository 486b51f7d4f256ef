// Stand-in for kotlin.collections.ArraysKt (its facades merged by the shrinker) under the name y4.j_2; each member hands on to the real one.
package y4;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class j_2 {
    private j_2() {
    }

    /** copyOfRange(byte[], from, to). */
    public static byte[] Y(byte[] bytes, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(bytes, fromIndex, toIndex);
    }

    /** filterNotNull(array). */
    public static List c0(Object[] elements) {
        return ArraysKt.filterNotNull(elements);
    }

    /** getOrNull(array, index), index first. */
    public static Object d0(int index, Object[] elements) {
        return ArraysKt.getOrNull(elements, index);
    }

    /** joinToString(byte[]) with no separator, each byte written by transform. */
    public static String f0(byte[] bytes, Function1 transform) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }

    /** plus(byte[], byte[]). */
    public static byte[] g0(byte[] first, byte[] second) {
        return ArraysKt.plus(first, second);
    }

    /** toCollection(array, destination). */
    public static Collection i0(Object[] elements, Collection destination) {
        return ArraysKt.toCollection(elements, destination);
    }

    /** toList(array). */
    public static List j0(Object[] elements) {
        return ArraysKt.toList(elements);
    }

    /** toSet(array). */
    public static Set k0(Object[] elements) {
        return ArraysKt.toSet(elements);
    }
}
