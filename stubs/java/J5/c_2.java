// Stand-in for kotlin stdlib statics merged by the shrinker under the name J5.c_2 (kotlin.comparisons.ComparisonsKt,
// kotlin.io.CloseableKt, kotlin.math.MathKt, the bounds check of kotlin.collections.AbstractList) and two of jsoup's Validate checks; each hands on to the real one.
package J5;

import java.io.Closeable;
import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;
import org.jsoup.helper.Validate;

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

    /** jsoup's Validate.isTrue(condition), merged in with the rest. */
    public static void v(boolean condition) {
        Validate.isTrue(condition);
    }

    /** jsoup's Validate.notEmpty(text, message), merged in with the rest. */
    public static void y(String text, String message) {
        Validate.notEmpty(text, message);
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
