package formconfig.model;

import serialization.Source;

public final class CascaderPropsCompanion {
    /**
     * Returns the shared singleton serializer.
     */
    public final Source serializer() {
        return CascaderPropsSerializer.INSTANCE;
    }
}
