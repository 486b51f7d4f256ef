// Stands in for okhttp3.internal.Util under its shrunk name q5.b_2 (g = format, o = isSensitiveHeader); hands on to Util.
package q5;

import okhttp3.internal.Util;

public final class b_2 {
    private b_2() {
    }

    public static String g(String format, Object... args) {
        return Util.format(format, args);
    }

    public static boolean o(String name) {
        return Util.isSensitiveHeader(name);
    }
}
