package routing;

/** The callback side of a route request: the key whose result it receives. */
public final class KeyedCallback {
    public final String key;

    public KeyedCallback(String key) {
        this.key = key;
    }
}
