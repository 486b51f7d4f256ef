package routing;

/** A route whose definition is built from config when its key is handled. */
public final class ConfigEntry implements RouteEntry {
    public final Config config;

    public ConfigEntry(Config config) {
        this.config = config;
    }

    /** Builds a definition from the two values of a config. */
    public interface Factory {
        Object create(Object holder, Object state);
    }

    /** A factory with the two values it is given. */
    public static final class Config {
        public final Factory factory;
        public final Object holder;
        public final Object state;

        public Config(Factory factory, Object holder, Object state) {
            this.factory = factory;
            this.holder = holder;
            this.state = state;
        }
    }
}
