package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class DateRuleCompanion {
   /**
    * Returns the single DateRuleSerializer instance used for DateRule.
    */
   public final KSerializer serializer() {
      return DateRuleSerializer.INSTANCE;
   }
}
