// Stands in for androidx.work.Logger under its shrunk name A0.s_2 (f = tagWithPrefix, d = get, a = debug); hands on to the real Logger.
package A0;

import androidx.work.Logger;

public final class s_2 {
    private final Logger logger;

    private s_2(Logger logger) {
        this.logger = logger;
    }

    public static String f(String tag) {
        return Logger.tagWithPrefix(tag);
    }

    public static s_2 d() {
        return new s_2(Logger.get());
    }

    public final void a(String tag, String message) {
        logger.debug(tag, message);
    }
}
