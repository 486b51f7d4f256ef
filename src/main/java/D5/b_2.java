package D5;

/**
 * The hex digit table, lower case, indexed by nibble value.
 */
public final class b_2 {
    public static final char[] a = "0123456789abcdef".toCharArray();

    private b_2() {
    }
}
