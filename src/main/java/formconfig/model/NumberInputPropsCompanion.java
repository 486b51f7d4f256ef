package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class NumberInputPropsCompanion {
   /**
    * Returns the single NumberInputPropsSerializer instance used for NumberInputProps.
    */
   public final KSerializer serializer() {
      return NumberInputPropsSerializer.INSTANCE;
   }
}
