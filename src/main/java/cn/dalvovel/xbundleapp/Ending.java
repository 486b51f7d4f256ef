/*
 * Value type for an expiry state that holds a day count and an expiry timestamp; equality, hash
 * and text are built from both fields, and getExpiresAt exposes the timestamp through ExpiryBase.
 */
package cn.dalvovel.xbundleapp;

public final class Ending extends ExpiryBase {
   public final int days;
   public final long expiresAt;

   public Ending(int days, long expiresAt) {
      this.days = days;
      this.expiresAt = expiresAt;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof Ending)) {
         return false;
      } else {
         Ending other = (Ending)o;
         if (this.days != other.days) {
            return false;
         } else {
            return this.expiresAt == other.expiresAt;
         }
      }
   }

   @Override
   public final int hashCode() {
      int hash = Integer.hashCode(this.days);
      // Uses the 31-multiplier combination, so two Endings with equal days and expiresAt always
      // share a hash.
      return hash * 31 + Long.hashCode(this.expiresAt);
   }

   @Override
   public final String toString() {
      return "Ending(days=" + this.days + ", expiresAt=" + this.expiresAt + ")";
   }

   @Override
   public final long getExpiresAt() {
      return this.expiresAt;
   }
}
