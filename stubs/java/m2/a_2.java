// Stand-in for kotlin.ranges.RangesKt (with a few other stdlib statics merged in by the shrinker) under the name m2.a_2;
// each member hands on to the real stdlib.
package m2;

import java.util.Set;
import java.util.regex.Matcher;
import kotlin.collections.SetsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class a_2 {
    private a_2() {
    }

    /** Regex findNext: the first match of matcher at or after from, or null. */
    public static U4.l_2 F(Matcher matcher, int from, CharSequence input) {
        return matcher.find(from) ? new U4.l_2(matcher, input) : null;
    }

    /** coerceAtLeast(float, float). */
    public static float L(float value, float minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    /** coerceAtLeast(int, 1). */
    public static int M(int value) {
        return RangesKt.coerceAtLeast(value, 1);
    }

    /** coerceAtMost(double, double). */
    public static double O(double value, double maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    /** coerceIn(double, double, double). */
    public static double P(double value, double minimum, double maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** coerceIn(float, float, float). */
    public static float Q(float value, float minimum, float maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** coerceIn(int, int, int). */
    public static int R(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** coerceIn(long, long, long). */
    public static long S(long value, long minimum, long maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** setOf(element). */
    public static Set m0(Object element) {
        return SetsKt.setOf(element);
    }

    /** until(int, int). */
    public static R4.c_2 s0(int from, int to) {
        IntRange range = RangesKt.until(from, to);
        return new R4.c_2(range.getFirst(), range.getLast(), 1);
    }
}
