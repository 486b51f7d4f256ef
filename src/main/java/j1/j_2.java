package j1;

/**
 * Hash-mix and string-concat steps shared by the data classes' hashCode and the error messages.
 */
public final class j_2 {
    private j_2() {
    }

    /** One hash step for a string field: (acc + s.hashCode()) * factor. */
    public static int b(int acc, int factor, String s) {
        return (acc + s.hashCode()) * factor;
    }

    /** One hash step for an object field: (acc + value.hashCode()) * factor. */
    public static int c(Object value, int acc, int factor) {
        return (acc + value.hashCode()) * factor;
    }

    /** The message followed by the number. */
    public static String g(int value, String message) {
        return message + value;
    }
}
