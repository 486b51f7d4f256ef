// Stand-in for kotlin.collections.CollectionsKt (list builders) under the shrunk name y4.l_2; each member hands on to the real one.
package y4;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {
    }

    /** getLastIndex(List). */
    public static int U(List list) {
        return CollectionsKt.getLastIndex(list);
    }

    /** listOf(elements). */
    public static List V(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    /** mutableListOf(elements), an ArrayList. */
    public static ArrayList W(Object... elements) {
        return CollectionsKt.arrayListOf(elements);
    }

    /** throwCountOverflow(). */
    public static void Y() {
        CollectionsKt.throwCountOverflow();
    }

    /** throwIndexOverflow(). */
    public static void Z() {
        CollectionsKt.throwIndexOverflow();
    }
}
