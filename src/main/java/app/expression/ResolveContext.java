package app.expression;

/** Hex digits for percent-encoding (urlEncode/urlDecode). */
public final class ResolveContext {
    public static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private ResolveContext() {
    }

    /** The value of a hex digit in either case, or -1 for any other character. */
    public static int hexValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }
}
