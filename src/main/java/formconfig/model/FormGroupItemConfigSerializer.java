/*
 * Converts FormGroupItemConfig to and from any kotlinx.serialization format using four indexed
 * elements, of which only component is required. Deserialize reads keys in any order into locals
 * and sets one seen bit per index. The FormGroupItemConfig constructor then throws a missing-field
 * exception when bit 8 (component) is clear, and nulls out every field whose bit is clear.
 * Serialize writes the three optional elements only when they are non-null or defaults are
 * requested, and always writes component. Component uses ComponentConfigSerializer directly rather
 * than the model's childSerializers array.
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
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Serializer for FormGroupItemConfig with elements title at 0, desc at 1, required at 2, component at 3; component required.
 */
public final class FormGroupItemConfigSerializer implements GeneratedSerializer<FormGroupItemConfig> {
   /**
    * Must be initialised before the static block that passes it to the descriptor, because static
    * initialisers run in text order.
    */
   public static final FormGroupItemConfigSerializer INSTANCE = new FormGroupItemConfigSerializer();
   private static final SerialDescriptor descriptor;

   static {
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.FormGroupItemConfig", INSTANCE, 4);
      generatedDescriptor.addElement("title", true);
      generatedDescriptor.addElement("desc", true);
      generatedDescriptor.addElement("required", true);
      // component is the only non-optional element; its index 3 maps to seen bit 8, which the
      // constructor checks.
      generatedDescriptor.addElement("component", false);
      descriptor = generatedDescriptor;
   }

   // Slot order must match descriptor indices; optional elements are wrapped as nullable.
   public KSerializer[] childSerializers() {
      KSerializer[] childSerializers = FormGroupItemConfig.childSerializers;
      // required takes the Boolean serializer; component is left unwrapped because it cannot be
      // null here.
      return new KSerializer[]{ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(BooleanSerializer.INSTANCE), ComponentConfigSerializer.INSTANCE};
   }

   public FormGroupItemConfig deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = FormGroupItemConfig.childSerializers;
      boolean decoding = true;
      int seen = 0;
      String title = null;
      String desc = null;
      Boolean required = null;
      ComponentConfig component = null;

      // Reads until decodeElementIndex returns -1 (DECODE_DONE), in whatever key order the input uses.
      while(decoding) {
         int index = composite.decodeElementIndex(serialDescriptor);
         switch(index) {
         case -1:
            decoding = false;
            break;
         case 0:
            title = (String)composite.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, title);
            seen |= 1;
            break;
         case 1:
            desc = (String)composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, desc);
            seen |= 2;
            break;
         case 2:
            required = (Boolean)composite.decodeNullableSerializableElement(serialDescriptor, 2, BooleanSerializer.INSTANCE, required);
            seen |= 4;
            break;
         case 3:
            // Example: input with only title and component sets seen = 1 | 8 = 9, so desc and
            // required end up null and the constructor's check on bit 8 passes. Without the
            // component key, seen lacks 8 and construction throws.
            component = (ComponentConfig)composite.decodeSerializableElement(serialDescriptor, 3, ComponentConfigSerializer.INSTANCE, component);
            seen |= 8;
            break;
         default:
            // Any other index except -1 aborts decoding.
            throw new UnknownFieldException(index);
         }
      }

      // Closes the structure opened above; it has to follow the loop so the decoder is left past
      // this object.
      composite.endStructure(serialDescriptor);
      return new FormGroupItemConfig(seen, title, desc, required, component);
   }

   public void serialize(Encoder encoder, FormGroupItemConfig value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = FormGroupItemConfig.childSerializers;
      if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.title != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, value.title);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || value.desc != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, value.desc);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 2) || value.required != null) {
         // A required value of false is non-null and so is always written; only null falls under
         // the default rule.
         composite.encodeNullableSerializableElement(serialDescriptor, 2, BooleanSerializer.INSTANCE, value.required);
      }
      // Written unconditionally and after the optional elements, which keeps the elements in index
      // order.
      composite.encodeSerializableElement(serialDescriptor, 3, ComponentConfigSerializer.INSTANCE, value.component);
      composite.endStructure(serialDescriptor);
   }

   /**
    * Returns the shared descriptor; the format uses it to map key names to the indices the switch
    * above expects.
    */
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
