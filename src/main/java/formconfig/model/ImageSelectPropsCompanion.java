package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class ImageSelectPropsCompanion {
   /**
    * Returns the single ImageSelectPropsSerializer instance used for ImageSelectProps.
    */
   public final KSerializer serializer() {
      return ImageSelectPropsSerializer.INSTANCE;
   }
}
