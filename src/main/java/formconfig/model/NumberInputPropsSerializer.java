/*
 * Converts NumberInputProps to and from any kotlinx.serialization format through four optional
 * string elements in the order min, max, step, decimal. Deserialize reads keys in any order and
 * sets seen bit 1 shifted left by the element's index. The NumberInputProps constructor then nulls
 * each field whose bit is clear. Serialize writes an element only when it is non-null or the
 * encoder asks for defaults. Values pass through as strings in both directions, so no number
 * parsing or bound checking happens here.
 */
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
 * Serializer for NumberInputProps with elements min at 0, max at 1, step at 2, decimal at 3, all optional.
 */
public final class NumberInputPropsSerializer implements GeneratedSerializer<NumberInputProps> {
   /**
    * Declared before the static block that hands it to the descriptor, since static initialisers
    * run in text order.
    */
   public static final NumberInputPropsSerializer INSTANCE = new NumberInputPropsSerializer();
   private static final SerialDescriptor descriptor;

   static {
      // The count 4 must match the addElement calls; their order defines indices 0 to 3, which the
      // switch and the seen bits use.
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.NumberInputProps", INSTANCE, 4);
      generatedDescriptor.addElement("min", true);
      generatedDescriptor.addElement("max", true);
      generatedDescriptor.addElement("step", true);
      generatedDescriptor.addElement("decimal", true);
      descriptor = generatedDescriptor;
   }

   // Slot order must match descriptor indices; optional elements are wrapped as nullable.
   public KSerializer[] childSerializers() {
      KSerializer[] childSerializers = NumberInputProps.childSerializers;
      // All four slots are wrapped string serializers, one per index.
      return new KSerializer[]{ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE)};
   }

   public NumberInputProps deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = NumberInputProps.childSerializers;
      boolean decoding = true;
      int seen = 0;
      String min = null;
      String max = null;
      String step = null;
      String decimal = null;

      // Reads until decodeElementIndex returns -1 (DECODE_DONE), in whatever key order the input uses.
      while(decoding) {
         int index = composite.decodeElementIndex(serialDescriptor);
         switch(index) {
         case -1:
            decoding = false;
            break;
         case 0:
            // Any string is accepted as is, including one that is not a number.
            min = (String)composite.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, min);
            seen |= 1;
            break;
         case 1:
            max = (String)composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, max);
            seen |= 2;
            break;
         case 2:
            step = (String)composite.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, step);
            // Example: input with min "0" and step "0.5" yields seen = 1 | 4 = 5, so max and
            // decimal become null.
            seen |= 4;
            break;
         case 3:
            decimal = (String)composite.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, decimal);
            seen |= 8;
            break;
         default:
            // Any other index except -1 aborts decoding.
            throw new UnknownFieldException(index);
         }
      }

      // Closes the object after the loop so the decoder is left past it.
      composite.endStructure(serialDescriptor);
      return new NumberInputProps(seen, min, max, step, decimal);
   }

   public void serialize(Encoder encoder, NumberInputProps value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = NumberInputProps.childSerializers;
      if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.min != null) {
         // An empty string is non-null and is therefore written; only null falls under the default
         // rule.
         composite.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, value.min);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || value.max != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, value.max);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 2) || value.step != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, value.step);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 3) || value.decimal != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, value.decimal);
      }
      // Ends the structure; with defaults off and all fields null, the structure holds no
      // elements.
      composite.endStructure(serialDescriptor);
   }

   public SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
