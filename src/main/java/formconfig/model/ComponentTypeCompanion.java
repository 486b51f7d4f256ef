/*
 * serializer() returns the enum serializer held by ComponentType.lazySerializer, which is built on
 * first access.
 */
package formconfig.model;

public final class ComponentTypeCompanion {
    public final kotlinx.serialization.KSerializer serializer() {
        return (kotlinx.serialization.KSerializer) ((kotlin.Lazy) ComponentType.lazySerializer).getValue();
    }
}
