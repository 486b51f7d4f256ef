package formconfig.model;

public final class ComponentTypeCompanion {
    public final h5.a_2 serializer() {
        // The serializer is built by LazyFactory case 0 through lazySerializer.
        return (h5.a_2) ((x4.d_2) ComponentType.lazySerializer).getValue();
    }
}
