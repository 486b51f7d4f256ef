package formconfig.model;

import serialization.Source;

public final class ProgressBarPropsCompanion {
    /**
     * Returns the shared singleton serializer.
     */
    public final Source serializer() {
        return ProgressBarPropsSerializer.INSTANCE;
    }
}
