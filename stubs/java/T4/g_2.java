// Stand-in for three kotlin.sequences classes merged by the shrinker under the name T4.g_2, chosen by kind:
// 0 generateSequence(seedFunction, nextFunction), 1 sortedWith(sequence, comparator), 2 map(sequence, transform).
// Each hands on to the real SequencesKt.
package T4;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class g_2 implements Sequence {
    private final int kind;
    private final Object first;
    private final Object second;

    public g_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Iterator iterator() {
        switch (kind) {
            case 0:
                // The seed function runs each time the sequence is iterated; a null seed gives an empty sequence.
                Object seed = ((Function0) first).invoke();
                return seed == null ? Collections.emptyIterator() : SequencesKt.generateSequence(seed, (Function1) second).iterator();
            case 1:
                return SequencesKt.sortedWith((Sequence) first, (Comparator) second).iterator();
            default:
                return SequencesKt.map((Sequence) first, (Function1) second).iterator();
        }
    }
}
