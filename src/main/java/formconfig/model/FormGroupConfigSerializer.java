/*
 * Converts FormGroupConfig to and from any kotlinx.serialization format through one shared
 * descriptor with six named elements. The descriptor fixes each element's index, and deserialize
 * and serialize both address elements by those indices, so the switch cases, the seen bits and the
 * encode calls all follow the addElement order. Deserialize collects the values and a bitmask of
 * which keys appeared, then hands both to the FormGroupConfig constructor. Serialize always writes
 * container and form, and writes the four string elements only when they are set or when the
 * encoder asks for defaults.
 */
package formconfig.model;

import app.widget.ViewHelper;
import java.util.Map;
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
 * Serializer for FormGroupConfig with elements container at 0, confirmTxt at 1, title at 2, desc at 3, themeColor at 4, form at 5; container, form required.
 */
public final class FormGroupConfigSerializer implements GeneratedSerializer<FormGroupConfig> {
   /**
    * Declared before the static block because static initialisers run in text order; the
    * descriptor constructor receives INSTANCE and would get null if this field came later.
    */
   public static final FormGroupConfigSerializer INSTANCE = new FormGroupConfigSerializer();
   private static final SerialDescriptor descriptor;

   static {
      // The serial name is a separate string from the Java package, and formats that record type
      // names use this string, so changing it changes the encoded form. The element count 6 must
      // equal the number of addElement calls below.
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.FormGroupConfig", INSTANCE, 6);
      // The boolean marks an element optional; container and form pass false, so the descriptor
      // lists them as required.
      generatedDescriptor.addElement("container", false);
      generatedDescriptor.addElement("confirmTxt", true);
      generatedDescriptor.addElement("title", true);
      generatedDescriptor.addElement("desc", true);
      generatedDescriptor.addElement("themeColor", true);
      generatedDescriptor.addElement("form", false);
      descriptor = generatedDescriptor;
   }

   // Slot order must match descriptor indices; optional elements are wrapped as nullable.
   public KSerializer[] childSerializers() {
      // Slots 0 and 5 reuse the model's own serializers and are left unwrapped, since container
      // and form have no null case in this serializer.
      KSerializer[] childSerializers = FormGroupConfig.childSerializers;
      return new KSerializer[]{childSerializers[0], ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), childSerializers[5]};
   }

   public FormGroupConfig deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = FormGroupConfig.childSerializers;
      boolean decoding = true;
      int seen = 0;
      // Each local starts null and stays null when its key is missing; the seen mask, not the
      // value, tells the constructor which keys were read.
      ContainerType container = null;
      String confirmTxt = null;
      String title = null;
      String desc = null;
      String themeColor = null;
      Map<String, FormGroupItemConfig> form = null;

      // Reads until decodeElementIndex returns -1 (DECODE_DONE), in whatever key order the input uses.
      while(decoding) {
         int index = composite.decodeElementIndex(serialDescriptor);
         switch(index) {
         case -1:
            decoding = false;
            break;
         case 0:
            // The current value is passed as the previous value, so a decoder that supports
            // merging can build on what was read so far.
            container = (ContainerType)composite.decodeSerializableElement(serialDescriptor, 0, childSerializers[0], container);
            // Each bit is 1 shifted left by the index, so index 5 gives 32. Input holding
            // container, title and form yields seen = 1 | 4 | 32 = 37.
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
            form = (Map<String, FormGroupItemConfig>)composite.decodeSerializableElement(serialDescriptor, 5, childSerializers[5], form);
            seen |= 32;
            break;
         default:
            // Any index the descriptor does not declare, other than -1, stops decoding here.
            throw new UnknownFieldException(index);
         }
      }

      // Must run after the loop and before returning, so the decoder consumes the end of the
      // structure it opened in beginStructure.
      composite.endStructure(serialDescriptor);
      return new FormGroupConfig(seen, container, confirmTxt, title, desc, themeColor, form);
   }

   public void serialize(Encoder encoder, FormGroupConfig value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = FormGroupConfig.childSerializers;
      // container is written unconditionally, even when shouldEncodeElementDefault would be false
      // for it.
      composite.encodeSerializableElement(serialDescriptor, 0, childSerializers[0], value.container);
      // A null confirmTxt is skipped unless the encoder asks for defaults, in which case an
      // explicit null is written. For example, with defaults off and only title set, the output
      // holds container, title and form.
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
      // form goes last to match index 5 and is always written.
      composite.encodeSerializableElement(serialDescriptor, 5, childSerializers[5], value.form);
      composite.endStructure(serialDescriptor);
   }

   public SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
