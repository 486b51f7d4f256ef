package formconfig.model;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;

/**
 * Props of a cascader group: its option tree.
 */
public final class CascaderGroupProps {
   public final List options;
   public static final CascaderGroupPropsCompanion Companion = new CascaderGroupPropsCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input
   public CascaderGroupProps(int seen, List options) {
      this.options = (seen & 1) == 0 ? null : options;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CascaderGroupProps)) {
         return false;
      }
      CascaderGroupProps that = (CascaderGroupProps)other;
      return Intrinsics.areEqual(this.options, that.options);
   }

   // Folds the fields in declaration order with multiplier 31; null counts as 0.
   public int hashCode() {
      int result = 0;
      result = result * 31 + (this.options == null ? 0 : this.options.hashCode());
      return result;
   }

   public String toString() {
      return "CascaderGroupProps(" + "options=" + this.options + ")";
   }

   static {
      // Only list, map and enum elements need an entry here; the other slots stay null.
      childSerializers = new KSerializer[]{new ArrayListSerializer(CascaderItemSerializer.INSTANCE)};
   }
}
