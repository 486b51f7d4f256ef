/*
 * Encodes and decodes SelectProps under the serial name given in its descriptor, with three
 * optional elements: items, maxCount and minCount. SelectPropsCompanion hands out this instance.
 * deserialize loops over element indices, sets one mask bit per element read and passes values and
 * mask to the SelectProps constructor. serialize writes only non-null elements unless the encoder
 * asks for defaults. Element indices must match SelectProps.childSerializers and the constructor's
 * bit checks.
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

public final class SearchSelectPropsSerializer2 implements GeneratedSerializer<SelectProps> {
   public static final SearchSelectPropsSerializer2 INSTANCE = new SearchSelectPropsSerializer2();
   private static final SerialDescriptor descriptor;

   static {
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.SelectProps", INSTANCE, 3);
      // Marking all three elements optional means an empty structure decodes to SelectProps with
      // every field null.
      generatedDescriptor.addElement("items", true);
      generatedDescriptor.addElement("maxCount", true);
      generatedDescriptor.addElement("minCount", true);
      descriptor = generatedDescriptor;
   }

   public KSerializer[] childSerializers() {
      KSerializer[] serializers = new KSerializer[3];
      // Slot 0 wraps the list serializer held on SelectProps, and both string slots wrap the same
      // StringSerializer instance.
      serializers[0] = ViewHelper.wrapSource(SelectProps.childSerializers[0]);
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      serializers[1] = ViewHelper.wrapSource(stringSerializer);
      serializers[2] = ViewHelper.wrapSource(stringSerializer);
      return serializers;
   }

   public SelectProps deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = SelectProps.childSerializers;
      List items = null;
      boolean decoding = true;
      int seen = 0;
      String maxCount = null;
      String minCount = null;

      while(decoding) {
         // An index of -1 stops the loop. The nested checks send 0 to items, 1 to maxCount and 2
         // to minCount, and throw UnknownFieldException for any other value.
         int index = composite.decodeElementIndex(serialDescriptor);
         if (index != -1) {
            if (index != 0) {
               if (index != 1) {
                  if (index != 2) {
                     throw new UnknownFieldException(index);
                  }

                  // The value decoded so far is passed in as the previous value. A duplicate
                  // minCount key decodes again and sets bit 4 once more.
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

      composite.endStructure(serialDescriptor);
      // The arguments follow the constructor's order (maxCount, minCount, items), not element
      // order, while the mask still uses bit 0 for items.
      return new SelectProps(seen, maxCount, minCount, items);
   }

   public void serialize(Encoder encoder, SelectProps value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      // Each optional element is written when the encoder asks for defaults or the value is
      // non-null, so a value with all nulls can encode as an empty structure.
      if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.items != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 0, SelectProps.childSerializers[0], value.items);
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
