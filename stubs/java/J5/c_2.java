// Stand-in for kotlin stdlib statics merged by the shrinker under the name J5.c_2 (kotlin.comparisons.ComparisonsKt,
// kotlin.io.CloseableKt, kotlin.math.MathKt, the bounds check of kotlin.collections.AbstractList); each hands on to the real one.
package J5;

import java.io.Closeable;
import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

public final class c_2 {
    private c_2() {
    }

    /** AbstractList.checkBoundsIndexes(startIndex, endIndex, size). */
    public static void e(int startIndex, int endIndex, int size) {
        if (startIndex < 0 || endIndex > size) {
            throw new IndexOutOfBoundsException("startIndex: " + startIndex + ", endIndex: " + endIndex + ", size: " + size);
        }
        if (startIndex > endIndex) {
            throw new IllegalArgumentException("startIndex: " + startIndex + " > endIndex: " + endIndex);
        }
    }

    /** closeFinally(Closeable, cause). */
    public static void g(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** compareBy(selectors). */
    public static Comparator h(Function1... selectors) {
        return ComparisonsKt.compareBy(selectors);
    }

    /** compareValues(Comparable, Comparable). */
    public static int i(Comparable first, Comparable second) {
        return ComparisonsKt.compareValues(first, second);
    }

    /** roundToInt(double). */
    public static int H(double value) {
        return MathKt.roundToInt(value);
    }

    /** roundToInt(float). */
    public static int I(float value) {
        return MathKt.roundToInt(value);
    }
}
