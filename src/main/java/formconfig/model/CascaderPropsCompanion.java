/*
 * Returns the shared CascaderPropsSerializer instance as the serializer for CascaderProps.
 */
package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class CascaderPropsCompanion {
    public final KSerializer serializer() {
        return CascaderPropsSerializer.INSTANCE;
    }
}
