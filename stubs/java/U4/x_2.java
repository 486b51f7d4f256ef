// Stand-in for kotlin.text.StringsKt (JVM number conversions) under the shrunk name U4.x_2; each member hands on to the real one.
package U4;

import kotlin.text.StringsKt;

public final class x_2 {
    private x_2() {
    }

    /** toDoubleOrNull(String). */
    public static Double m0(String text) {
        return StringsKt.toDoubleOrNull(text);
    }

    /** toFloatOrNull(String). */
    public static Float n0(String text) {
        return StringsKt.toFloatOrNull(text);
    }
}
