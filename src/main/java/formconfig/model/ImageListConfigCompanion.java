package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class ImageListConfigCompanion {
   /**
    * Returns the single ImageListConfigSerializer instance used for ImageListConfig.
    */
   public final KSerializer serializer() {
      return ImageListConfigSerializer.INSTANCE;
   }
}
