package formconfig.model;

import app.widget.ViewHelper;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Serializer for NumberInputProps with elements min at 0, max at 1, minValue at 2, maxValue at 3, step at 4, decimal at 5, precision at 6, all optional.
 */
public final class NumberInputPropsSerializer implements GeneratedSerializer<NumberInputProps> {
   public static final NumberInputPropsSerializer INSTANCE = new NumberInputPropsSerializer();
   private static final SerialDescriptor descriptor;

   static {
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.NumberInputProps", INSTANCE, 7);
      generatedDescriptor.addElement("min", true);
      generatedDescriptor.addElement("max", true);
      generatedDescriptor.addElement("minValue", true);
      generatedDescriptor.addElement("maxValue", true);
      generatedDescriptor.addElement("step", true);
      generatedDescriptor.addElement("decimal", true);
      generatedDescriptor.addElement("precision", true);
      descriptor = generatedDescriptor;
   }

   // Slot order must match descriptor indices; optional elements are wrapped as nullable.
   public KSerializer[] childSerializers() {
      KSerializer[] childSerializers = NumberInputProps.childSerializers;
      return new KSerializer[]{ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE)};
   }

   public NumberInputProps deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = NumberInputProps.childSerializers;
      boolean decoding = true;
      int seen = 0;
      String min = null;
      String max = null;
      String minValue = null;
      String maxValue = null;
      String step = null;
      String decimal = null;
      String precision = null;

      // Reads until decodeElementIndex returns -1 (DECODE_DONE), in whatever key order the input uses.
      while(decoding) {
         int index = composite.decodeElementIndex(serialDescriptor);
         switch(index) {
         case -1:
            decoding = false;
            break;
         case 0:
            min = (String)composite.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, min);
            seen |= 1;
            break;
         case 1:
            max = (String)composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, max);
            seen |= 2;
            break;
         case 2:
            minValue = (String)composite.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, minValue);
            seen |= 4;
            break;
         case 3:
            maxValue = (String)composite.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, maxValue);
            seen |= 8;
            break;
         case 4:
            step = (String)composite.decodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, step);
            seen |= 16;
            break;
         case 5:
            decimal = (String)composite.decodeNullableSerializableElement(serialDescriptor, 5, StringSerializer.INSTANCE, decimal);
            seen |= 32;
            break;
         case 6:
            precision = (String)composite.decodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, precision);
            seen |= 64;
            break;
         default:
            throw new UnknownFieldException(index);
         }
      }

      composite.endStructure(serialDescriptor);
      return new NumberInputProps(seen, min, max, minValue, maxValue, step, decimal, precision);
   }

   public void serialize(Encoder encoder, NumberInputProps value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = NumberInputProps.childSerializers;
      if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.min != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, value.min);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || value.max != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, value.max);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 2) || value.minValue != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, value.minValue);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 3) || value.maxValue != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, value.maxValue);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 4) || value.step != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, value.step);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 5) || value.decimal != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 5, StringSerializer.INSTANCE, value.decimal);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 6) || value.precision != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, value.precision);
      }
      composite.endStructure(serialDescriptor);
   }

   public SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
