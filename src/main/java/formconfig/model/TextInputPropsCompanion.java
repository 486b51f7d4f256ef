/*
 * Returns the shared TextInputPropsSerializer instance each time serializer() is called.
 */
package formconfig.model;

public final class TextInputPropsCompanion {
    public final kotlinx.serialization.KSerializer serializer() {
        return TextInputPropsSerializer.INSTANCE;
    }
}
