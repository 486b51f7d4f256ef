package A0;

/**
 * Hash-mix steps for number fields and a three-part string concat, shared by the data classes.
 */
public final class t_2 {
    private t_2() {
    }

    /** One hash step for an int field: (Integer.hashCode(value) + acc) * factor. */
    public static int g(int value, int acc, int factor) {
        return (Integer.hashCode(value) + acc) * factor;
    }

    /** One hash step for a double field. */
    public static int f(double value, int acc, int factor) {
        return (Double.hashCode(value) + acc) * factor;
    }

    /** One hash step for a float field. */
    public static int f(float value, int acc, int factor) {
        return (Float.hashCode(value) + acc) * factor;
    }

    /** One hash step for a long field. */
    public static int i(long value, int acc, int factor) {
        return (Long.hashCode(value) + acc) * factor;
    }

    /** a + b + c. */
    public static String p(String a, String b, String c) {
        return a + b + c;
    }
}
