/*
 * Reads and writes a DateRule as an object with optional string keys format, min and max, and both
 * directions go through one static descriptor. deserialize loops over whatever keys the input
 * holds, storing each in a local and setting its bit in seen. After closing the object it builds
 * the rule, and the DateRule constructor clears every field whose bit is absent. serialize skips a
 * null field unless the format asks for defaults, so after a round trip an absent key is still
 * absent and the decoded rule equals the original.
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
 * Serializer for DateRule with elements format at 0, min at 1, max at 2, all optional.
 */
public final class DateRuleSerializer implements GeneratedSerializer<DateRule> {
   /**
    * This field must be declared before the static block. That block passes INSTANCE into the
    * descriptor, and static fields initialise top to bottom, so a later declaration would leave
    * the descriptor holding null.
    */
   public static final DateRuleSerializer INSTANCE = new DateRuleSerializer();
   private static final SerialDescriptor descriptor;

   static {
      // The third argument, 3, is the element count. The three addElement calls below fill that
      // count in index order, and the true flag marks each element optional, so a missing key is
      // not an error.
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.DateRule", INSTANCE, 3);
      generatedDescriptor.addElement("format", true);
      generatedDescriptor.addElement("min", true);
      generatedDescriptor.addElement("max", true);
      descriptor = generatedDescriptor;
   }

   // Slot order must match descriptor indices; optional elements are wrapped as nullable.
   public KSerializer[] childSerializers() {
      KSerializer[] childSerializers = DateRule.childSerializers;
      return new KSerializer[]{ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE)};
   }

   public DateRule deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = DateRule.childSerializers;
      boolean decoding = true;
      int seen = 0;
      String format = null;
      String min = null;
      String max = null;

      // Reads until decodeElementIndex returns -1 (DECODE_DONE), in whatever key order the input uses.
      while(decoding) {
         int index = composite.decodeElementIndex(serialDescriptor);
         switch(index) {
         case -1:
            decoding = false;
            break;
         case 0:
            // The value read so far is passed back in, so a second format key is handed the first
            // one's result. Whatever comes back replaces it, and the 1 bit is set even when that
            // value is null.
            format = (String)composite.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, format);
            seen |= 1;
            break;
         case 1:
            min = (String)composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, min);
            seen |= 2;
            break;
         case 2:
            max = (String)composite.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, max);
            seen |= 4;
            break;
         default:
            // Only -1, 0, 1 and 2 are expected here. Any other index ends decoding with
            // UnknownFieldException instead of silently dropping the key.
            throw new UnknownFieldException(index);
         }
      }

      // The object is closed only after the loop sees -1, so the format finishes reading it before
      // the rule is built.
      composite.endStructure(serialDescriptor);
      // Worked example: for input {"min":"x"}, seen is 2, so the constructor keeps min as "x" and
      // leaves format and max null.
      return new DateRule(seen, format, min, max);
   }

   public void serialize(Encoder encoder, DateRule value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = DateRule.childSerializers;
      // Each element follows the same test: write it when the format asks for defaults or the
      // field is non-null. For example, a rule with only max set writes only the max key under
      // Json's default settings.
      if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.format != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, value.format);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || value.min != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, value.min);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 2) || value.max != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, value.max);
      }
      composite.endStructure(serialDescriptor);
   }

   public SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
