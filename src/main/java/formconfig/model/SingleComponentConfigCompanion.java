/*
 * Returns the shared SingleComponentConfigSerializer instance, typed for SingleComponentConfig.
 */
package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class SingleComponentConfigCompanion {
   public final KSerializer<SingleComponentConfig> serializer() {
      return SingleComponentConfigSerializer.INSTANCE;
   }
}
