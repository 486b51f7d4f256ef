package formconfig.model;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;

/**
 * Props of a number field, numbers kept as strings: the bounds under min/max and minValue/maxValue, the step, and the decimals under decimal or precision.
 */
public final class NumberInputProps {
   public final String min;
   public final String max;
   public final String minValue;
   public final String maxValue;
   public final String step;
   public final String decimal;
   public final String precision;
   public static final NumberInputPropsCompanion Companion = new NumberInputPropsCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input
   public NumberInputProps(int seen, String min, String max, String minValue, String maxValue, String step, String decimal, String precision) {
      this.min = (seen & 1) == 0 ? null : min;
      this.max = (seen & 2) == 0 ? null : max;
      this.minValue = (seen & 4) == 0 ? null : minValue;
      this.maxValue = (seen & 8) == 0 ? null : maxValue;
      this.step = (seen & 16) == 0 ? null : step;
      this.decimal = (seen & 32) == 0 ? null : decimal;
      this.precision = (seen & 64) == 0 ? null : precision;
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
         && Intrinsics.areEqual(this.minValue, that.minValue)
         && Intrinsics.areEqual(this.maxValue, that.maxValue)
         && Intrinsics.areEqual(this.step, that.step)
         && Intrinsics.areEqual(this.decimal, that.decimal)
         && Intrinsics.areEqual(this.precision, that.precision);
   }

   // Folds the fields in declaration order with multiplier 31; null counts as 0.
   public int hashCode() {
      int result = 0;
      result = result * 31 + (this.min == null ? 0 : this.min.hashCode());
      result = result * 31 + (this.max == null ? 0 : this.max.hashCode());
      result = result * 31 + (this.minValue == null ? 0 : this.minValue.hashCode());
      result = result * 31 + (this.maxValue == null ? 0 : this.maxValue.hashCode());
      result = result * 31 + (this.step == null ? 0 : this.step.hashCode());
      result = result * 31 + (this.decimal == null ? 0 : this.decimal.hashCode());
      result = result * 31 + (this.precision == null ? 0 : this.precision.hashCode());
      return result;
   }

   public String toString() {
      return "NumberInputProps(" + "min=" + this.min + ", max=" + this.max + ", minValue=" + this.minValue + ", maxValue=" + this.maxValue + ", step=" + this.step + ", decimal=" + this.decimal + ", precision=" + this.precision + ")";
   }

   static {
      // Only list, map and enum elements need an entry here; the other slots stay null.
      childSerializers = new KSerializer[]{null, null, null, null, null, null, null};
   }
}
