// Stand-in for kotlin.ranges.IntRange under its shrunk name R4.c_2 (fields as in R4.a_2; d = the empty range).
package R4;

public final class c_2 extends a_2 {
    public static final c_2 d = new c_2(1, 0, 1);

    public c_2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
