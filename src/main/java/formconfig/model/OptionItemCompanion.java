/*
 * Returns the shared OptionItemSerializer instance as the serializer for OptionItem.
 */
package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class OptionItemCompanion {
    public final KSerializer serializer() {
        return OptionItemSerializer.INSTANCE;
    }
}
