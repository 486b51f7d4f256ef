package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class FormGroupConfigCompanion {
   /**
    * Returns the single FormGroupConfigSerializer instance used for FormGroupConfig.
    */
   public final KSerializer serializer() {
      return FormGroupConfigSerializer.INSTANCE;
   }
}
