/*
 * Immutable value for a checkbox group: the option items plus maxCount and minCount strings,
 * filled through a presence-mask constructor. equals compares all three fields with null-tolerant
 * equality, and hashCode and toString use the same order. The childSerializers array supplies the
 * OptionItemSerializer list serializer for items, which CheckBoxPropsSerializer reads when
 * decoding and encoding.
 */
package formconfig.model;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;

public final class CheckBoxProps {
   public final List items;
   public final String maxCount;
   public final String minCount;
   public static final CheckBoxPropsCompanion Companion = new CheckBoxPropsCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input
   public CheckBoxProps(int seen, String maxCount, String minCount, List items) {
      // The parameter order (maxCount, minCount, items) differs from the bit order, where bit 0 is
      // items. Example: seen = 3 keeps items and maxCount, and minCount becomes null even if a
      // value was passed.
      if ((seen & 1) == 0) {
         this.items = null;
      } else {
         this.items = items;
      }

      if ((seen & 2) == 0) {
         this.maxCount = null;
      } else {
         this.maxCount = maxCount;
      }

      if ((seen & 4) == 0) {
         this.minCount = null;
      } else {
         this.minCount = minCount;
      }
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CheckBoxProps)) {
         return false;
      } else {
         CheckBoxProps props = (CheckBoxProps)other;
         if (!Intrinsics.areEqual(this.items, props.items)) {
            return false;
         } else if (!Intrinsics.areEqual(this.maxCount, props.maxCount)) {
            return false;
         } else if (!Intrinsics.areEqual(this.minCount, props.minCount)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public int hashCode() {
      List items = this.items;
      // Starts from items' hash times 31, then folds in each string as (result + hash) * 31, with
      // null counted as 0. If all three fields are null the hash is 0.
      int result = (items == null ? 0 : items.hashCode()) * 31;
      String value = this.maxCount;
      result = (result + (value == null ? 0 : value.hashCode())) * 31;
      value = this.minCount;
      return result + (value == null ? 0 : value.hashCode());
   }

   public String toString() {
      List items = this.items;
      String maxCount = this.maxCount;
      return "CheckBoxProps(items=" + items + ", maxCount=" + maxCount + ", minCount=" + this.minCount + ")";
   }

   static {
      // Only slot 0 is filled, with a list of OptionItemSerializer elements; the serializer writes
      // the strings with StringSerializer directly.
      childSerializers = new KSerializer[]{new ArrayListSerializer(OptionItemSerializer.INSTANCE), null, null};
   }
}
