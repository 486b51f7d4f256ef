/*
 * Returns the single CheckBoxPropsSerializer instance that reads and writes CheckBoxProps.
 */
package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class CheckBoxPropsCompanion {
   public final KSerializer serializer() {
      return CheckBoxPropsSerializer.INSTANCE;
   }
}
