// Stand-in for kotlin.ResultKt, kotlin.LazyKt and Long.toString(radix) (merged by the shrinker) under the name x4.a_2; each member hands on to the real one.
package x4;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.CharsKt;

public final class a_2 {
    private a_2() {
    }

    /** ResultKt.createFailure: the boxed failure value of a Result. */
    public static Object b(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    /** LazyKt.lazy(mode, initializer). */
    public static Lazy c(LazyThreadSafetyMode mode, Function0 initializer) {
        return LazyKt.lazy(mode, initializer);
    }

    /** Long.toString(radix) (radix first), the radix checked by the real CharsKt.checkRadix. */
    public static String f(int radix, long value) {
        return Long.toString(value, CharsKt.checkRadix(radix));
    }

    /** ResultKt.throwOnFailure: rethrows the exception of a failed Result value. */
    public static void d(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
