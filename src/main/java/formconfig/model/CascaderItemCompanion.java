/*
 * Returns the shared CascaderItemSerializer instance as the serializer for CascaderItem.
 */
package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class CascaderItemCompanion {
    public final KSerializer serializer() {
        return CascaderItemSerializer.INSTANCE;
    }
}
