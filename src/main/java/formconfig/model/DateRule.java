package formconfig.model;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;

/**
 * Validation rule of a date field: the pattern and the inclusive min and max dates written in it.
 */
public final class DateRule {
   public final String format;
   public final String min;
   public final String max;
   public static final DateRuleCompanion Companion = new DateRuleCompanion();
   public static final KSerializer[] childSerializers;

   // bit n of seen is set when element n was present in the decoded input
   public DateRule(int seen, String format, String min, String max) {
      this.format = (seen & 1) == 0 ? null : format;
      this.min = (seen & 2) == 0 ? null : min;
      this.max = (seen & 4) == 0 ? null : max;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DateRule)) {
         return false;
      }
      DateRule that = (DateRule)other;
      return Intrinsics.areEqual(this.format, that.format)
         && Intrinsics.areEqual(this.min, that.min)
         && Intrinsics.areEqual(this.max, that.max);
   }

   // Folds the fields in declaration order with multiplier 31; null counts as 0.
   public int hashCode() {
      int result = 0;
      result = result * 31 + (this.format == null ? 0 : this.format.hashCode());
      result = result * 31 + (this.min == null ? 0 : this.min.hashCode());
      result = result * 31 + (this.max == null ? 0 : this.max.hashCode());
      return result;
   }

   public String toString() {
      return "DateRule(" + "format=" + this.format + ", min=" + this.min + ", max=" + this.max + ")";
   }

   static {
      // Only list, map and enum elements need an entry here; the other slots stay null.
      childSerializers = new KSerializer[]{null, null, null};
   }
}
