/*
 * Encodes and decodes SingleComponentConfig as a six-element structure. container (index 0) and
 * component (index 5) are required, and the four strings in between are optional. deserialize
 * switches on each element index, stores the value and sets its mask bit. It leaves the
 * required-field check to the SingleComponentConfig constructor, which reads this serializer's
 * descriptor when reporting a missing field. serialize always writes container and component and
 * writes a string only when it is non-null or the encoder asks for defaults. Index order must
 * agree across the descriptor, both methods and the model's childSerializers.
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

public final class SingleComponentConfigSerializer implements GeneratedSerializer<SingleComponentConfig> {
   public static final SingleComponentConfigSerializer INSTANCE = new SingleComponentConfigSerializer();
   private static final SerialDescriptor descriptor;

   static {
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.SingleComponentConfig", INSTANCE, 6);
      // false makes container required. component, the other element added with false, completes
      // the pair checked by mask 33 in the model's constructor.
      generatedDescriptor.addElement("container", false);
      generatedDescriptor.addElement("confirmTxt", true);
      generatedDescriptor.addElement("title", true);
      generatedDescriptor.addElement("desc", true);
      generatedDescriptor.addElement("themeColor", true);
      generatedDescriptor.addElement("component", false);
      descriptor = generatedDescriptor;
   }

   public KSerializer[] childSerializers() {
      KSerializer[] serializers = new KSerializer[6];
      KSerializer[] childSerializers = SingleComponentConfig.childSerializers;
      // container's serializer is used as given; the four strings pass through
      // ViewHelper.wrapSource, and component uses ComponentConfigSerializer directly.
      serializers[0] = childSerializers[0];
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      serializers[1] = ViewHelper.wrapSource(stringSerializer);
      serializers[2] = ViewHelper.wrapSource(stringSerializer);
      serializers[3] = ViewHelper.wrapSource(stringSerializer);
      serializers[4] = ViewHelper.wrapSource(stringSerializer);
      serializers[5] = ComponentConfigSerializer.INSTANCE;
      return serializers;
   }

   public SingleComponentConfig deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = SingleComponentConfig.childSerializers;
      boolean decoding = true;
      int seen = 0;
      ContainerType container = null;
      String confirmTxt = null;
      String title = null;
      String desc = null;
      String themeColor = null;
      ComponentConfig component = null;

      while(decoding) {
         int index = composite.decodeElementIndex(serialDescriptor);
         // Each case decodes one element and sets its bit, 1, 2, 4, 8, 16 and 32 for indices 0 to
         // 5. -1 ends the loop, and any other index throws UnknownFieldException.
         switch(index) {
         case -1:
            decoding = false;
            break;
         case 0:
            // container and component use decodeSerializableElement, the non-nullable form, while
            // the four optional strings use the nullable form.
            container = (ContainerType)composite.decodeSerializableElement(serialDescriptor, 0, childSerializers[0], container);
            seen |= 1;
            break;
         case 1:
            confirmTxt = (String)composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, confirmTxt);
            seen |= 2;
            break;
         case 2:
            title = (String)composite.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, title);
            seen |= 4;
            break;
         case 3:
            desc = (String)composite.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, desc);
            seen |= 8;
            break;
         case 4:
            themeColor = (String)composite.decodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, themeColor);
            seen |= 16;
            break;
         case 5:
            component = (ComponentConfig)composite.decodeSerializableElement(serialDescriptor, 5, ComponentConfigSerializer.INSTANCE, component);
            seen |= 32;
            break;
         default:
            throw new UnknownFieldException(index);
         }
      }

      composite.endStructure(serialDescriptor);
      // A missing required element is not caught in this loop; the constructor tests the mask and
      // raises the missing-field error.
      return new SingleComponentConfig(seen, container, confirmTxt, title, desc, themeColor, component);
   }

   public void serialize(Encoder encoder, SingleComponentConfig value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      // container is written unconditionally, unlike the four strings, which go through the
      // null-or-defaults test.
      composite.encodeSerializableElement(serialDescriptor, 0, SingleComponentConfig.childSerializers[0], value.container);
      if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || value.confirmTxt != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, value.confirmTxt);
      }

      if (composite.shouldEncodeElementDefault(serialDescriptor, 2) || value.title != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, value.title);
      }

      if (composite.shouldEncodeElementDefault(serialDescriptor, 3) || value.desc != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, value.desc);
      }

      if (composite.shouldEncodeElementDefault(serialDescriptor, 4) || value.themeColor != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, value.themeColor);
      }

      // component is written last and unconditionally, which keeps the output in element index
      // order 0 to 5.
      composite.encodeSerializableElement(serialDescriptor, 5, ComponentConfigSerializer.INSTANCE, value.component);
      composite.endStructure(serialDescriptor);
   }

   public SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
