/*
 * Immutable record of an action on a bundle id, with an optional origin, a verify flag and a
 * reason. The constructor's defaults mask can replace the three optional arguments with null or
 * false, and equality, hashing and toString cover all five fields.
 */
package cn.dalvovel.xbundleapp;

public final class BundleAction {
   public final String action;
   public final String id;
   public final String origin;
   public final String reason;
   public final boolean needsVerify;

   // Bits of defaults select the default value for origin (4), needsVerify (8) and reason (16).
   public BundleAction(String id, String action, String origin, boolean needsVerify, String reason, int defaults) {
      M4.j_2.e(id, "id");
      // Example: defaults 28 sets bits 4, 8 and 16, so origin and reason become null and
      // needsVerify false whatever was passed; defaults 0 keeps all three arguments.
      String resolvedOrigin = (defaults & 4) != 0 ? null : origin;
      boolean resolvedNeedsVerify = (defaults & 8) != 0 ? false : needsVerify;
      String resolvedReason = (defaults & 0x10) != 0 ? null : reason;
      this.id = id;
      this.action = action;
      this.origin = resolvedOrigin;
      this.needsVerify = resolvedNeedsVerify;
      this.reason = resolvedReason;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BundleAction)) {
         return false;
      } else {
         BundleAction that = (BundleAction)other;
         if (!M4.j_2.a(this.id, that.id)) {
            return false;
         } else if (!M4.j_2.a(this.action, that.action)) {
            return false;
         } else if (!M4.j_2.a(this.origin, that.origin)) {
            return false;
         } else if (this.needsVerify != that.needsVerify) {
            return false;
         } else {
            return M4.j_2.a(this.reason, that.reason);
         }
      }
   }

   @Override
   public final int hashCode() {
      int result = j1.j_2.b(this.id.hashCode() * 31, 31, this.action);
      String origin = this.origin;
      int mixed = HashCodes.mixBoolean((result + (origin == null ? 0 : origin.hashCode())) * 31, 31, this.needsVerify);
      String reason = this.reason;
      return mixed + (reason != null ? reason.hashCode() : 0);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("BundleAction(id=");
      builder.append(this.id);
      builder.append(", action=");
      builder.append(this.action);
      builder.append(", origin=");
      builder.append(this.origin);
      builder.append(", needsVerify=");
      builder.append(this.needsVerify);
      builder.append(", reason=");
      return org.bouncycastle.jcajce.provider.digest.a_2.g(builder, this.reason, ")");
   }
}
