// Stand-in for kotlin.text.StringsKt (number conversions) under the shrunk name U4.y_2; each member hands on to the real one.
package U4;

import kotlin.text.StringsKt;

public final class y_2 {
    private y_2() {
    }

    /** toIntOrNull(String). */
    public static Integer p0(String text) {
        return StringsKt.toIntOrNull(text);
    }

    /** toLongOrNull(String, radix), radix first. */
    public static Long q0(int radix, String text) {
        return StringsKt.toLongOrNull(text, radix);
    }
}
