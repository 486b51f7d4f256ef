package routing;

import a0.D_2;

/** Opens the route registered under key for the form host from (SyncClient kind 3). */
public interface RouteHandler {
    void handle(D_2 from, String key);
}
