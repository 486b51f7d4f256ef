// Stand-in for kotlin.collections.CollectionsKt (its facades merged by the shrinker) under the name y4.k_2; each member hands on to the real one.
package y4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class k_2 {
    private k_2() {
    }

    /** reversed(Iterable). */
    public static List A0(Iterable items) {
        return CollectionsKt.reversed(items);
    }

    /** sorted(Iterable). */
    public static List B0(Iterable items) {
        return CollectionsKt.sorted(items);
    }

    /** sortedWith(Iterable, Comparator). */
    public static List C0(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** take(Iterable, n). */
    public static List D0(Iterable items, int n) {
        return CollectionsKt.take(items, n);
    }

    /** toByteArray(Collection of Byte). */
    public static byte[] F0(Collection bytes) {
        return CollectionsKt.toByteArray(bytes);
    }

    /** toList(Iterable). */
    public static List J0(Iterable items) {
        return CollectionsKt.toList(items);
    }

    /** toMutableList(Collection). */
    public static ArrayList K0(Collection items) {
        return (ArrayList) CollectionsKt.toMutableList(items);
    }

    /** toMutableSet(Iterable). */
    public static Set M0(Iterable items) {
        return CollectionsKt.toMutableSet(items);
    }

    /** toSet(Iterable). */
    public static Set N0(Iterable items) {
        return CollectionsKt.toSet(items);
    }

    /** chunked(Iterable, size), size first. */
    public static List g0(int size, Iterable items) {
        return CollectionsKt.chunked(items, size);
    }

    /** contains(Iterable, element). */
    public static boolean h0(Iterable items, Object element) {
        return CollectionsKt.contains(items, element);
    }

    /** distinct(Iterable). */
    public static List i0(Iterable items) {
        return CollectionsKt.distinct(items);
    }

    /** drop(Iterable, n). */
    public static List j0(Iterable items, int n) {
        return CollectionsKt.drop(items, n);
    }

    /** dropLast(List, 1): every element but the last. */
    public static List k0(List items) {
        return CollectionsKt.dropLast(items, 1);
    }

    /** first(Iterable). */
    public static Object l0(Iterable items) {
        return CollectionsKt.first(items);
    }

    /** first(List). */
    public static Object m0(List items) {
        return CollectionsKt.first(items);
    }

    /** firstOrNull(List). */
    public static Object n0(List items) {
        return CollectionsKt.firstOrNull(items);
    }

    /** firstOrNull(Iterable). */
    public static Object o0(Iterable items) {
        return CollectionsKt.firstOrNull(items);
    }

    /** getOrNull(List, index). */
    public static Object p0(List items, int index) {
        return CollectionsKt.getOrNull(items, index);
    }

    /**
     * joinToString with defaults: each set bit of mask takes the default of its parameter
     * (1 separator ", ", 2 prefix "", 4 postfix "", 32 transform none); limit and truncated keep theirs.
     */
    public static String s0(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    /** last(List). */
    public static Object t0(List items) {
        return CollectionsKt.last(items);
    }

    /** lastOrNull(List). */
    public static Object u0(List items) {
        return CollectionsKt.lastOrNull(items);
    }

    /** minWithOrNull(Iterable, Comparator). */
    public static Object x0(Iterable items, Comparator comparator) {
        return CollectionsKt.minWithOrNull(items, comparator);
    }

    /** plus(Collection, element), an ArrayList. */
    public static ArrayList y0(Collection items, Object element) {
        return (ArrayList) CollectionsKt.plus(items, element);
    }

    /** plus(Collection, Iterable), an ArrayList. */
    public static ArrayList z0(Collection items, Iterable elements) {
        return (ArrayList) CollectionsKt.plus(items, elements);
    }
}
