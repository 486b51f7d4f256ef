/*
 * Immutable value type joining a bundle key, a JobRule and a prefill map, with equality, hashing
 * and a string built from all three.
 */
package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;

public final class Candidate2 {
   public final String bundleKey;
   public final JobRule rule;
   public final LinkedHashMap prefill;

   public Candidate2(String bundleKey, JobRule rule, LinkedHashMap prefill) {
      this.bundleKey = bundleKey;
      this.rule = rule;
      this.prefill = prefill;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Candidate2)) {
         return false;
      } else {
         Candidate2 that = (Candidate2)other;
         // Calls equals on this object's fields directly, so the rule is compared by
         // JobRule.equals.
         if (!this.bundleKey.equals(that.bundleKey)) {
            return false;
         } else if (!this.rule.equals(that.rule)) {
            return false;
         } else {
            return this.prefill.equals(that.prefill);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Example: hashes 1 for bundleKey, 2 for rule and 3 for prefill give (2 + 31) times 31 plus
      // 3, which is 1026.
      return (this.rule.hashCode() + this.bundleKey.hashCode() * 31) * 31 + this.prefill.hashCode();
   }

   @Override
   public final String toString() {
      // Labels the output "Cand(" rather than the class name.
      StringBuilder builder = new StringBuilder("Cand(bundleKey=");
      builder.append(this.bundleKey);
      builder.append(", rule=");
      builder.append(this.rule);
      builder.append(", prefill=");
      builder.append(this.prefill);
      builder.append(')');
      return builder.toString();
   }
}
