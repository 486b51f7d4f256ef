/*
 * Immutable record of an item that was skipped: its ref, its index, and an optional code and key,
 * with equality, hashing and a readable string over all four.
 */
package cn.dalvovel.xbundleapp;

public final class SkippedItem {
   public final String code;
   public final int index;
   public final String key;
   public final String ref;

   public SkippedItem(String ref, int index, String code, String key) {
      M4.j_2.e(ref, "ref");
      this.index = index;
      this.ref = ref;
      this.code = code;
      this.key = key;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         // Checks the index first as the cheapest field, then ref, code and key through M4.j_2.a.
         return true;
      } else if (!(other instanceof SkippedItem)) {
         return false;
      } else {
         SkippedItem that = (SkippedItem)other;
         if (this.index != that.index) {
            return false;
         } else if (!M4.j_2.a(this.ref, that.ref)) {
            return false;
         } else if (!M4.j_2.a(this.code, that.code)) {
            return false;
         } else {
            return M4.j_2.a(this.key, that.key);
         }
      }
   }

   @Override
   public final int hashCode() {
      int result = j1.j_2.b(j1.j_2.b(Integer.hashCode(this.index) * 31, 31, this.ref), 31, this.code);
      String key = this.key;
      return result + (key == null ? 0 : key.hashCode());
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Skipped(index=");
      builder.append(this.index);
      builder.append(", ref=");
      builder.append(this.ref);
      builder.append(", code=");
      builder.append(this.code);
      builder.append(", key=");
      return org.bouncycastle.jcajce.provider.digest.a_2.g(builder, this.key, ")");
   }
}
