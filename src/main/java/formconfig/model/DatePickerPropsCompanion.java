package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class DatePickerPropsCompanion {
   /**
    * Returns the single DatePickerPropsSerializer instance used for DatePickerProps.
    */
   public final KSerializer serializer() {
      return DatePickerPropsSerializer.INSTANCE;
   }
}
