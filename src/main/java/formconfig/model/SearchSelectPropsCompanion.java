/*
 * Returns the shared SearchSelectPropsSerializer instance as the serializer for SearchSelectProps.
 */
package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class SearchSelectPropsCompanion {
    public final KSerializer serializer() {
        return SearchSelectPropsSerializer.INSTANCE;
    }
}
