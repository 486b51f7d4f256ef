package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class CascaderGroupPropsCompanion {
   /**
    * Returns the single CascaderGroupPropsSerializer instance used for CascaderGroupProps.
    */
   public final KSerializer serializer() {
      return CascaderGroupPropsSerializer.INSTANCE;
   }
}
