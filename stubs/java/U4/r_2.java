// Stand-in for kotlin.text.StringsKt (its facades merged by the shrinker) under the name U4.r_2; each member hands on to the real one.
package U4;

import java.util.List;
import kotlin.text.StringsKt;

public final class r_2 {
    private r_2() {
    }

    /** contains(CharSequence, char). */
    public static boolean A0(CharSequence text, char ch) {
        return StringsKt.contains(text, ch, false);
    }

    /** drop(String, n), n first. */
    public static String B0(int n, String text) {
        return StringsKt.drop(text, n);
    }

    /** dropLast(String, 1). */
    public static String C0(String text) {
        return StringsKt.dropLast(text, 1);
    }

    /** indexOf(CharSequence, char, startIndex, ignoreCase); set bits of mask take the defaults (2 startIndex 0, 4 ignoreCase false). */
    public static int G0(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, ch, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    /** indexOf(CharSequence, String, startIndex, ignoreCase); set bits of mask take the defaults (2 startIndex 0, 4 ignoreCase false). */
    public static int H0(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    /** isBlank(CharSequence). */
    public static boolean J0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** lastIndexOf(CharSequence, String) from the end, case-sensitive (the mask's defaults). */
    public static int L0(CharSequence text, int mask, String other) {
        return StringsKt.lastIndexOf(text, other, StringsKt.getLastIndex(text), false);
    }

    /** padStart(String, length, '0'), length first. */
    public static String N0(int length, String text) {
        return StringsKt.padStart(text, length, '0');
    }

    /** removePrefix(String, prefix). */
    public static String P0(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** removeSuffix(String, suffix). */
    public static String Q0(String text, CharSequence suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    /** split(CharSequence, char delimiters). */
    public static List<String> T0(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** split(CharSequence, String delimiters, limit); bit 4 of mask takes the default limit 0. */
    public static List<String> U0(CharSequence text, String[] delimiters, int limit, int mask) {
        return StringsKt.split(text, delimiters, false, (mask & 4) != 0 ? 0 : limit);
    }

    /** substringAfter(String, char, missing). */
    public static String W0(String text, char delimiter, String missing) {
        return StringsKt.substringAfter(text, delimiter, missing);
    }

    /** substringAfter(String, String, missing). */
    public static String X0(String text, String delimiter, String missing) {
        return StringsKt.substringAfter(text, delimiter, missing);
    }

    /** substringBefore(String, char, missing). */
    public static String Z0(String text, char delimiter, String missing) {
        return StringsKt.substringBefore(text, delimiter, missing);
    }

    /** substringBefore(String, String, missing). */
    public static String a1(String text, String delimiter, String missing) {
        return StringsKt.substringBefore(text, delimiter, missing);
    }

    /** take(String, n), n first. */
    public static String c1(int n, String text) {
        return StringsKt.take(text, n);
    }

    /** takeLast(String, n), n first. */
    public static String d1(int n, String text) {
        return StringsKt.takeLast(text, n);
    }

    /** trim(CharSequence). */
    public static CharSequence e1(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** trimEnd(String, ch). */
    public static String h1(String text, char ch) {
        return StringsKt.trimEnd(text, new char[] {ch});
    }

    /** contains(CharSequence, CharSequence, ignoreCase). */
    public static boolean z0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
