/*
 * Returns the shared ProgressBarPropsSerializer instance as the serializer for ProgressBarProps.
 */
package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class ProgressBarPropsCompanion {
    public final KSerializer serializer() {
        return ProgressBarPropsSerializer.INSTANCE;
    }
}
