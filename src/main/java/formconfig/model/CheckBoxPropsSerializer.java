/*
 * Encodes and decodes CheckBoxProps as a structure with three optional elements, items, maxCount
 * and minCount, under the serial name in the static descriptor. deserialize takes elements in
 * whatever order the decoder yields them and records each one in a bit mask. It then passes the
 * values and the mask to the CheckBoxProps constructor, which nulls any element not seen.
 * serialize writes an element only when it is non-null or the encoder asks for defaults. Indices
 * 0, 1 and 2 must agree across the descriptor, both loops and CheckBoxProps.childSerializers.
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
import kotlinx.serialization.internal.StringSerializer;

public final class CheckBoxPropsSerializer implements GeneratedSerializer<CheckBoxProps> {
   public static final CheckBoxPropsSerializer INSTANCE = new CheckBoxPropsSerializer();
   private static final SerialDescriptor descriptor;

   static {
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.CheckBoxProps", INSTANCE, 3);
      // The true flag marks each element optional, so the input may leave any of them out without
      // a missing-field error.
      generatedDescriptor.addElement("items", true);
      generatedDescriptor.addElement("maxCount", true);
      generatedDescriptor.addElement("minCount", true);
      descriptor = generatedDescriptor;
   }

   public KSerializer[] childSerializers() {
      KSerializer[] serializers = new KSerializer[3];
      // Each child serializer is passed through ViewHelper.wrapSource. Slot 0 reuses the list
      // serializer stored on CheckBoxProps, so both directions read the same array entry.
      serializers[0] = ViewHelper.wrapSource(CheckBoxProps.childSerializers[0]);
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      serializers[1] = ViewHelper.wrapSource(stringSerializer);
      serializers[2] = ViewHelper.wrapSource(stringSerializer);
      return serializers;
   }

   public CheckBoxProps deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = CheckBoxProps.childSerializers;
      List items = null;
      boolean decoding = true;
      int seen = 0;
      String maxCount = null;
      String minCount = null;

      while(decoding) {
         // decodeElementIndex returns -1 once no elements remain, which ends the loop. Indices 0
         // to 2 pick a field, and any other index throws UnknownFieldException.
         int index = composite.decodeElementIndex(serialDescriptor);
         if (index != -1) {
            if (index != 0) {
               if (index != 1) {
                  if (index != 2) {
                     throw new UnknownFieldException(index);
                  }

                  // The current value is passed as the previous one, so a repeated key decodes
                  // again over it and its mask bit is just set a second time.
                  minCount = (String)composite.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, minCount);
                  seen |= 4;
               } else {
                  maxCount = (String)composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, maxCount);
                  seen |= 2;
               }
            } else {
               items = (List)composite.decodeNullableSerializableElement(serialDescriptor, 0, childSerializers[0], items);
               seen |= 1;
            }
         } else {
            decoding = false;
         }
      }

      // The structure is closed before the object is built. A decode that stopped early with an
      // exception never reaches the constructor.
      composite.endStructure(serialDescriptor);
      return new CheckBoxProps(seen, maxCount, minCount, items);
   }

   public void serialize(Encoder encoder, CheckBoxProps value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      // A null items is skipped unless shouldEncodeElementDefault asks for defaults; a non-null
      // list is always written.
      if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.items != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 0, CheckBoxProps.childSerializers[0], value.items);
      }

      if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || value.maxCount != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, value.maxCount);
      }

      if (composite.shouldEncodeElementDefault(serialDescriptor, 2) || value.minCount != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, value.minCount);
      }

      composite.endStructure(serialDescriptor);
   }

   public SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
