/*
 * Converts a CascaderGroupProps to and from a structured format such as JSON, as an object whose
 * only key, items, is an optional list of cascader options. deserialize reads keys until the
 * decoder reports it is done and records each key it saw in a bit mask. It then hands that mask to
 * the CascaderGroupProps constructor. serialize writes items only when the list is set or the
 * format asks for defaults. Both directions share the descriptor built once in the static block,
 * which fixes the key name and its index 0.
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

/**
 * Serializer for CascaderGroupProps with elements items at 0, all optional.
 */
public final class CascaderGroupPropsSerializer implements GeneratedSerializer<CascaderGroupProps> {
   /**
    * This field must stay above the static block. The block passes INSTANCE to the descriptor, and
    * static fields initialise in text order, so moving the field below the block would hand the
    * descriptor null.
    */
   public static final CascaderGroupPropsSerializer INSTANCE = new CascaderGroupPropsSerializer();
   private static final SerialDescriptor descriptor;

   static {
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.CascaderGroupProps", INSTANCE, 1);
      generatedDescriptor.addElement("items", true);
      descriptor = generatedDescriptor;
   }

   // Slot order must match descriptor indices; optional elements are wrapped as nullable.
   public KSerializer[] childSerializers() {
      KSerializer[] childSerializers = CascaderGroupProps.childSerializers;
      return new KSerializer[]{ViewHelper.wrapSource(childSerializers[0])};
   }

   public CascaderGroupProps deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = CascaderGroupProps.childSerializers;
      boolean decoding = true;
      int seen = 0;
      List items = null;

      // Reads until decodeElementIndex returns -1 (DECODE_DONE), in whatever key order the input uses.
      while(decoding) {
         int index = composite.decodeElementIndex(serialDescriptor);
         switch(index) {
         case -1:
            decoding = false;
            break;
         case 0:
            // Slot 0 of CascaderGroupProps.childSerializers decodes the list. An explicit null for
            // items still sets the 1 bit, which leaves items null, the same result as an absent
            // key.
            items = (List)composite.decodeNullableSerializableElement(serialDescriptor, 0, childSerializers[0], items);
            seen |= 1;
            break;
         default:
            // An index from the format that is none of -1 and 0 ends decoding with
            // UnknownFieldException. The Json in JsonCodec ignores unknown keys, so it skips them
            // before they get here.
            throw new UnknownFieldException(index);
         }
      }

      composite.endStructure(serialDescriptor);
      return new CascaderGroupProps(seen, items);
   }

   public void serialize(Encoder encoder, CascaderGroupProps value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = CascaderGroupProps.childSerializers;
      // Because the default is null, an object without items writes no key unless the format asks
      // for defaults. Decoding that output gives back an equal object.
      if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.items != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 0, childSerializers[0], value.items);
      }
      composite.endStructure(serialDescriptor);
   }

   public SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
