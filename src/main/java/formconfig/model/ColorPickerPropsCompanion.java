/*
 * Returns the single ColorPickerPropsSerializer instance that reads and writes ColorPickerProps.
 */
package formconfig.model;

import kotlinx.serialization.KSerializer;

public final class ColorPickerPropsCompanion {
   public final KSerializer serializer() {
      return ColorPickerPropsSerializer.INSTANCE;
   }
}
