// Stand-in for kotlin.text.StringsKt (StringsJVM part) under the shrunk name U4.z_2; each member hands on to the real one.
package U4;

import kotlin.text.StringsKt;

public final class z_2 {
    private z_2() {
    }

    /** endsWith(String, suffix, ignoreCase). */
    public static boolean r0(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    /** equals(String, String, ignoreCase = true). */
    public static boolean s0(String text, String other) {
        return StringsKt.equals(text, other, true);
    }

    /** replace(String, char, char). */
    public static String u0(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }

    /** replace(String, String, String). */
    public static String v0(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /** startsWith(String, prefix, ignoreCase). */
    public static boolean x0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
