package routing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The registered routes by key; SyncClient.handle looks each key up here. */
public final class Registry {
    public static final Map<String, RouteEntry> entries = new ConcurrentHashMap<>();

    private Registry() {
    }
}
