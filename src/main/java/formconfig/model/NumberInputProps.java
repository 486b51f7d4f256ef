package formconfig.model;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;

/**
 * Props of a number field, numbers kept as strings: the inclusive bounds, the step and the number of decimals.
 */
public final class NumberInputProps {
   public final String min;
   public final String max;
   public final String step;
   public final String decimal;
   public static final NumberInputPropsCompanion Companion = new NumberInputPropsCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input
   public NumberInputProps(int seen, String min, String max, String step, String decimal) {
      this.min = (seen & 1) == 0 ? null : min;
      this.max = (seen & 2) == 0 ? null : max;
      this.step = (seen & 4) == 0 ? null : step;
      this.decimal = (seen & 8) == 0 ? null : decimal;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NumberInputProps)) {
         return false;
      }
      NumberInputProps that = (NumberInputProps)other;
      return Intrinsics.areEqual(this.min, that.min)
         && Intrinsics.areEqual(this.max, that.max)
         && Intrinsics.areEqual(this.step, that.step)
         && Intrinsics.areEqual(this.decimal, that.decimal);
   }

   // Folds the fields in declaration order with multiplier 31; null counts as 0.
   public int hashCode() {
      int result = 0;
      result = result * 31 + (this.min == null ? 0 : this.min.hashCode());
      result = result * 31 + (this.max == null ? 0 : this.max.hashCode());
      result = result * 31 + (this.step == null ? 0 : this.step.hashCode());
      result = result * 31 + (this.decimal == null ? 0 : this.decimal.hashCode());
      return result;
   }

   public String toString() {
      return "NumberInputProps(" + "min=" + this.min + ", max=" + this.max + ", step=" + this.step + ", decimal=" + this.decimal + ")";
   }

   static {
      // Only list, map and enum elements need an entry here; the other slots stay null.
      childSerializers = new KSerializer[]{null, null, null, null};
   }
}
