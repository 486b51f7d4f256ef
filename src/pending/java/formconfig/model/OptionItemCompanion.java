package formconfig.model;

import serialization.Source;

public final class OptionItemCompanion {
    /**
     * Returns the shared singleton rather than a new serializer on each call.
     */
    public final Source serializer() {
        return OptionItemSerializer.INSTANCE;
    }
}
