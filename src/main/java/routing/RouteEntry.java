package routing;

/** What is registered for a route key: a callback to run (CallbackEntry) or a definition to build (ConfigEntry). */
public interface RouteEntry {
}
