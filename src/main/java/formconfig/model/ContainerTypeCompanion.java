/*
 * serializer() returns the ContainerType enum serializer from the lazy holder, which is created on
 * first access.
 */
package formconfig.model;

public final class ContainerTypeCompanion {
    public final kotlinx.serialization.KSerializer serializer() {
        return (kotlinx.serialization.KSerializer) ((kotlin.Lazy) ContainerType.lazySerializer).getValue();
    }
}
