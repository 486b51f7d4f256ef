package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class FormGroupItemConfigCompanion {
   /**
    * Returns the single FormGroupItemConfigSerializer instance used for FormGroupItemConfig.
    */
   public final KSerializer serializer() {
      return FormGroupItemConfigSerializer.INSTANCE;
   }
}
