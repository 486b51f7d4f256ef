package registry;

import java.util.ArrayList;
import java.util.List;
import requests.RouteRequest;

/** The route requests handed in by SyncClient.handle, in the order they came. */
public final class RequestQueue {
    public final List<RouteRequest> pending = new ArrayList<>();

    public synchronized void submit(RouteRequest request) {
        pending.add(request);
    }
}
