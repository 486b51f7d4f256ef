// Stand-in for kotlin.collections.CollectionsKt (mutable collection helpers) under the shrunk name y4.q_2; each member hands on to the real one.
package y4;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class q_2 {
    private q_2() {
    }

    /** addAll(Collection, Iterable). */
    public static boolean d0(Collection target, Iterable elements) {
        return CollectionsKt.addAll(target, elements);
    }

    /** removeAll(List, predicate). */
    public static boolean e0(List list, Function1 predicate) {
        return CollectionsKt.removeAll(list, predicate);
    }
}
