/*
 * Returns SearchSelectPropsSerializer2.INSTANCE, the serializer that reads and writes SelectProps.
 */
package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class SelectPropsCompanion {
   public final KSerializer serializer() {
      return SearchSelectPropsSerializer2.INSTANCE;
   }
}
