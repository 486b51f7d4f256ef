// Stand-in for kotlin.ranges.IntProgressionIterator under its shrunk name R4.b_2, whose callers read its shrunk field
// c (hasNext) and call a() (nextInt); hands on to the real iterator.
package R4;

import java.util.Iterator;
import kotlin.ranges.IntProgressionIterator;

public final class b_2 implements Iterator<Integer> {
    private final IntProgressionIterator iterator;
    public boolean c;

    public b_2(int first, int last, int step) {
        this.iterator = new IntProgressionIterator(first, last, step);
        this.c = iterator.hasNext();
    }

    public int a() {
        int value = iterator.nextInt();
        c = iterator.hasNext();
        return value;
    }

    @Override
    public boolean hasNext() {
        return c;
    }

    @Override
    public Integer next() {
        return a();
    }
}
