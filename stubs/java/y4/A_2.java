// Stand-in for kotlin.collections.SetsKt under the shrunk name y4.A_2; each member hands on to the real one.
package y4;

import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.collections.SetsKt;

public final class A_2 {
    private A_2() {
    }

    /** minus(Set, element), element first. */
    public static LinkedHashSet t0(Object element, Set set) {
        return (LinkedHashSet) SetsKt.minus(set, element);
    }

    /** plus(Set, Iterable). */
    public static Set u0(Set set, Iterable elements) {
        return SetsKt.plus(set, elements);
    }

    /** plus(Set, Iterable), a LinkedHashSet. */
    public static LinkedHashSet v0(Set set, Iterable elements) {
        return (LinkedHashSet) SetsKt.plus(set, elements);
    }
}
