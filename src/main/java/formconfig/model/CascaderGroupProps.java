package formconfig.model;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;

/**
 * Props of a cascader group: its option tree.
 */
public final class CascaderGroupProps {
   public final List items;
   public static final CascaderGroupPropsCompanion Companion = new CascaderGroupPropsCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input
   public CascaderGroupProps(int seen, List items) {
      this.items = (seen & 1) == 0 ? null : items;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CascaderGroupProps)) {
         return false;
      }
      CascaderGroupProps that = (CascaderGroupProps)other;
      return Intrinsics.areEqual(this.items, that.items);
   }

   // Folds the fields in declaration order with multiplier 31; null counts as 0.
   public int hashCode() {
      int result = 0;
      result = result * 31 + (this.items == null ? 0 : this.items.hashCode());
      return result;
   }

   public String toString() {
      return "CascaderGroupProps(" + "items=" + this.items + ")";
   }

   static {
      // Only list, map and enum elements need an entry here; the other slots stay null.
      childSerializers = new KSerializer[]{new ArrayListSerializer(CascaderItemSerializer.INSTANCE)};
   }
}
