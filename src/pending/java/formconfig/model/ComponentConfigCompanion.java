package formconfig.model;

public final class ComponentConfigCompanion {
    /**
     * Returns the one shared ComponentConfigSerializer instance on every call.
     */
    public final h5.a_2 serializer() {
        return ComponentConfigSerializer.INSTANCE;
    }
}
