package formconfig.model;

public final class ContainerTypeCompanion {
    public final h5.a_2 serializer() {
        // Returns ContainerType.lazySerializer's value, built by LazyFactory case 1.
        return (h5.a_2) ((x4.d_2) ContainerType.lazySerializer).getValue();
    }
}
