/*
 * Returns the shared ComponentConfigSerializer instance on each call to serializer().
 */
package formconfig.model;

public final class ComponentConfigCompanion {
    public final kotlinx.serialization.KSerializer serializer() {
        return ComponentConfigSerializer.INSTANCE;
    }
}
