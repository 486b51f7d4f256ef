package app.form;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Book-keeping of the containers that show form requests: which request ids are loading, and the
 * release of a request when its dialog or sheet goes away without a result (the waiting caller
 * then gets null; a request that already finished is no longer registered, so nothing happens).
 */
public final class PaletteConfig {
    public static final Set<String> inFlight = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private PaletteConfig() {
    }

    public static void load(String requestId) {
        inFlight.add(requestId);
    }

    public static void release(String requestId) {
        inFlight.remove(requestId);
        FormRequestRegistry.cancel(requestId);
    }

    public static void onDialogDismissed(String requestId) {
        release(requestId);
    }
}
