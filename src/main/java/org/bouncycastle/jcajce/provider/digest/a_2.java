package org.bouncycastle.jcajce.provider.digest;

/**
 * The app's own string and number steps, shared by toString, messages and interpolation
 * (not part of bouncycastle: only the package name is shared).
 */
public final class a_2 {
    private a_2() {
    }

    /** The builder with value and tail appended, as a string (a toString's last field). */
    public static String g(StringBuilder sb, Object value, String tail) {
        sb.append(value);
        sb.append(tail);
        return sb.toString();
    }

    /** The builder with a number field and tail appended, as a string. */
    public static String f(StringBuilder sb, Object value, String tail) {
        sb.append(value);
        sb.append(tail);
        return sb.toString();
    }

    /** a + b + c. */
    public static String d(String a, String b, String c) {
        return a + b + c;
    }

    /** a + b. */
    public static String c(String a, String b) {
        return a + b;
    }

    /** a + b. */
    public static String s(String a, String b) {
        return a + b;
    }

    /** Linear step: (to - from) * fraction + base. */
    public static float b(float to, float from, float fraction, float base) {
        return (to - from) * fraction + base;
    }
}
