/*
 * Immutable value for a select field: option items plus maxCount and minCount strings, set through
 * a presence-mask constructor. equals, hashCode and toString all use the field order items,
 * maxCount, minCount. childSerializers gives items a list serializer over OptionItemSerializer
 * elements and leaves the string slots null. SearchSelectPropsSerializer2 reads that slot in both
 * directions.
 */
package formconfig.model;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;

public final class SelectProps {
   public final List items;
   public final String maxCount;
   public final String minCount;
   public static final SelectPropsCompanion Companion = new SelectPropsCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input
   public SelectProps(int seen, String maxCount, String minCount, List items) {
      // Bit 0 maps to items, the last parameter; bits 1 and 2 map to maxCount and minCount.
      // Example: seen = 6 gives a null items with both counts kept.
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
      } else if (!(other instanceof SelectProps)) {
         return false;
      } else {
         SelectProps props = (SelectProps)other;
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
      // Example: all fields null gives 0. items null, maxCount null and minCount "a" give 0 * 31 +
      // 97 = 97.
      int result = (items == null ? 0 : items.hashCode()) * 31;
      String value = this.maxCount;
      result = (result + (value == null ? 0 : value.hashCode())) * 31;
      value = this.minCount;
      return result + (value == null ? 0 : value.hashCode());
   }

   public String toString() {
      List items = this.items;
      String maxCount = this.maxCount;
      return "SelectProps(items=" + items + ", maxCount=" + maxCount + ", minCount=" + this.minCount + ")";
   }

   static {
      // Slot 0 matches element index 0 (items); the null slots are for the two strings.
      childSerializers = new KSerializer[]{new ArrayListSerializer(OptionItemSerializer.INSTANCE), null, null};
   }
}
