/*
 * Encodes and decodes ColorPickerProps as a structure with two optional list elements, recommended
 * at index 0 and items at index 1. Both directions take their element serializers from
 * ColorPickerProps.childSerializers, so the descriptor order and that array's order must match.
 * deserialize collects values and a presence mask and hands them to the ColorPickerProps
 * constructor. serialize omits a null list unless the encoder requests defaults.
 */
package formconfig.model;

import app.widget.ViewHelper;
import java.util.List;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class ColorPickerPropsSerializer implements GeneratedSerializer<ColorPickerProps> {
   public static final ColorPickerPropsSerializer INSTANCE = new ColorPickerPropsSerializer();
   private static final SerialDescriptor descriptor;

   static {
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.ColorPickerProps", INSTANCE, 2);
      // Both elements are added with the optional flag, so input without either one still decodes.
      generatedDescriptor.addElement("recommended", true);
      generatedDescriptor.addElement("items", true);
      descriptor = generatedDescriptor;
   }

   public KSerializer[] childSerializers() {
      KSerializer[] serializers = new KSerializer[2];
      KSerializer[] childSerializers = ColorPickerProps.childSerializers;
      // Both slots come from the model's array, passed through ViewHelper.wrapSource. Slot
      // positions must follow the descriptor's element order.
      serializers[0] = ViewHelper.wrapSource(childSerializers[0]);
      serializers[1] = ViewHelper.wrapSource(childSerializers[1]);
      return serializers;
   }

   public ColorPickerProps deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = ColorPickerProps.childSerializers;
      List recommended = null;
      boolean decoding = true;
      int seen = 0;
      List items = null;

      while(decoding) {
         // -1 ends the loop, 0 fills recommended with bit 1, and 1 fills items with bit 2;
         // anything else throws UnknownFieldException. Example: input holding only items leaves
         // seen = 2.
         int index = composite.decodeElementIndex(serialDescriptor);
         if (index != -1) {
            if (index != 0) {
               if (index != 1) {
                  throw new UnknownFieldException(index);
               }

               items = (List)composite.decodeNullableSerializableElement(serialDescriptor, 1, childSerializers[1], items);
               seen |= 2;
            } else {
               recommended = (List)composite.decodeNullableSerializableElement(serialDescriptor, 0, childSerializers[0], recommended);
               seen |= 1;
            }
         } else {
            decoding = false;
         }
      }

      composite.endStructure(serialDescriptor);
      // The arguments are mask, recommended, items, so a list that never appeared arrives as null
      // with its bit clear.
      return new ColorPickerProps(seen, recommended, items);
   }

   public void serialize(Encoder encoder, ColorPickerProps value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = ColorPickerProps.childSerializers;
      // shouldEncodeElementDefault lets the encoder force null lists to be written; otherwise only
      // non-null lists appear in the output.
      if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.recommended != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 0, childSerializers[0], value.recommended);
      }

      if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || value.items != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 1, childSerializers[1], value.items);
      }

      composite.endStructure(serialDescriptor);
   }

   public SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
