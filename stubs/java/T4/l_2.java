// Stand-in for the sequence view of an Iterable (kotlin.collections.CollectionsKt.asSequence) under the shrunk name T4.l_2.
package T4;

import java.util.Iterator;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

public final class l_2 implements Sequence {
    private final Sequence sequence;

    public l_2(int kind, Iterable items) {
        this.sequence = CollectionsKt.asSequence(items);
    }

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }
}
