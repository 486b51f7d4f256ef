// Stand-in for kotlin.collections.CollectionsKt.collectionSizeOrDefault under the shrunk name y4.m_2.
package y4;

import kotlin.collections.CollectionsKt;

public final class m_2 {
    private m_2() {
    }

    /** collectionSizeOrDefault(Iterable, default). */
    public static int a0(Iterable items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }
}
