/*
 * Returns the shared RadioPropsSerializer instance as the serializer for RadioProps.
 */
package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class RadioPropsCompanion {
    public final KSerializer serializer() {
        return RadioPropsSerializer.INSTANCE;
    }
}
