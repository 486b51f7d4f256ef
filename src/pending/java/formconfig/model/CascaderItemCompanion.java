package formconfig.model;

import serialization.Source;

public final class CascaderItemCompanion {
    /**
     * Returns the shared singleton serializer.
     */
    public final Source serializer() {
        return CascaderItemSerializer.INSTANCE;
    }
}
