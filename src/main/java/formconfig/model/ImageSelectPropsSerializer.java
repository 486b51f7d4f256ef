/*
 * Converts ImageSelectProps, whose only element is maxCount, to and from any kotlinx.serialization
 * format. Deserialize reads keys until the decoder reports the end, and sets bit 1 of seen when
 * maxCount appears. The ImageSelectProps constructor uses that bit to keep or null the value.
 * Serialize writes maxCount only when it is non-null or defaults are requested.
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
 * Serializer for ImageSelectProps with elements maxCount at 0, all optional.
 */
public final class ImageSelectPropsSerializer implements GeneratedSerializer<ImageSelectProps> {
   /**
    * Declared before the static block that passes it to the descriptor, since static initialisers
    * run in text order.
    */
   public static final ImageSelectPropsSerializer INSTANCE = new ImageSelectPropsSerializer();
   private static final SerialDescriptor descriptor;

   static {
      // The element count 1 matches the single addElement call below, which gives maxCount index
      // 0.
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.ImageSelectProps", INSTANCE, 1);
      generatedDescriptor.addElement("maxCount", true);
      descriptor = generatedDescriptor;
   }

   // Slot order must match descriptor indices; optional elements are wrapped as nullable.
   public KSerializer[] childSerializers() {
      KSerializer[] childSerializers = ImageSelectProps.childSerializers;
      // A single-slot array whose only entry serves index 0.
      return new KSerializer[]{ViewHelper.wrapSource(StringSerializer.INSTANCE)};
   }

   public ImageSelectProps deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = ImageSelectProps.childSerializers;
      boolean decoding = true;
      int seen = 0;
      String maxCount = null;

      // Reads until decodeElementIndex returns -1 (DECODE_DONE), in whatever key order the input uses.
      while(decoding) {
         int index = composite.decodeElementIndex(serialDescriptor);
         switch(index) {
         case -1:
            decoding = false;
            break;
         case 0:
            // The value stays a string; no count limit is checked here.
            maxCount = (String)composite.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, maxCount);
            // Empty input leaves seen at 0, and the constructor then stores a null maxCount.
            seen |= 1;
            break;
         default:
            // Any index other than 0 and -1 ends decoding here.
            throw new UnknownFieldException(index);
         }
      }

      // Closes the object after the loop so the decoder is left past it.
      composite.endStructure(serialDescriptor);
      return new ImageSelectProps(seen, maxCount);
   }

   public void serialize(Encoder encoder, ImageSelectProps value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = ImageSelectProps.childSerializers;
      // With defaults off and maxCount null, the structure is written with no elements.
      if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.maxCount != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, value.maxCount);
      }
      composite.endStructure(serialDescriptor);
   }

   public SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
