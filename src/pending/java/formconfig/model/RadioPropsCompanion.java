package formconfig.model;

import serialization.Source;

public final class RadioPropsCompanion {
    /**
     * Returns the shared singleton serializer.
     */
    public final Source serializer() {
        return RadioPropsSerializer.INSTANCE;
    }
}
