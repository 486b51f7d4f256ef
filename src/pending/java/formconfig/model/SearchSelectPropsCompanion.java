package formconfig.model;

import serialization.Source;

public final class SearchSelectPropsCompanion {
    /**
     * Returns the shared singleton serializer.
     */
    public final Source serializer() {
        return SearchSelectPropsSerializer.INSTANCE;
    }
}
