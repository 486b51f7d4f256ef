/*
 * Holds a cascader's option items plus maxCount and minCount strings as an immutable value. It is
 * built through a constructor that takes a presence mask, and equals, hashCode and toString all
 * walk the same three fields in the order items, maxCount, minCount. The static childSerializers
 * array gives the list serializer for items and leaves null slots for the two strings.
 */
package formconfig.model;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;

public final class CascaderProps {
   public final List items;
   public final String maxCount;
   public final String minCount;
   public static final CascaderPropsCompanion Companion = new CascaderPropsCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input
   public CascaderProps(int seen, String maxCount, String minCount, List items) {
      // Bit 0 guards items even though items is the last parameter; bit 1 guards maxCount and bit
      // 2 guards minCount. With seen = 0 every field stays null, so an element that was absent and
      // one given as null end up the same.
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
      } else if (!(other instanceof CascaderProps)) {
         return false;
      } else {
         CascaderProps props = (CascaderProps)other;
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
      // Null counts as 0 and each step multiplies by 31. For example, items null, maxCount "a"
      // (hash 97) and minCount null give (0 + 97) * 31 + 0 = 3007.
      int result = (items == null ? 0 : items.hashCode()) * 31;
      String value = this.maxCount;
      result = (result + (value == null ? 0 : value.hashCode())) * 31;
      value = this.minCount;
      return result + (value == null ? 0 : value.hashCode());
   }

   public String toString() {
      List items = this.items;
      String maxCount = this.maxCount;
      return "CascaderProps(items=" + items + ", maxCount=" + maxCount + ", minCount=" + this.minCount + ")";
   }

   static {
      // Index 0 is a list whose elements go through CascaderItemSerializer; the two string
      // elements get null here.
      childSerializers = new KSerializer[]{new ArrayListSerializer(CascaderItemSerializer.INSTANCE), null, null};
   }
}
