// Stand-in for kotlin.ranges.IntProgression under its shrunk name R4.a_2, whose callers read its shrunk fields
// a_4 (first), b (last) and c (step); the last element is worked out by the real ProgressionUtilKt.
package R4;

import java.util.Iterator;
import kotlin.internal.ProgressionUtilKt;

public class a_2 implements Iterable<Integer> {
    public final int a_4;
    public final int b;
    public final int c;

    public a_2(int start, int endInclusive, int step) {
        this.a_4 = start;
        this.b = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
        this.c = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(a_4, b, c);
    }
}
