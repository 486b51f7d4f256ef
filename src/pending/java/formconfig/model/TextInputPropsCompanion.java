package formconfig.model;

public final class TextInputPropsCompanion {
    /**
     * Returns the one shared TextInputPropsSerializer instance, never a new one.
     */
    public final h5.a_2 serializer() {
        return TextInputPropsSerializer.INSTANCE;
    }
}
