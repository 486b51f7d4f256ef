/*
 * Immutable holder for bundleId, declId and credId; each argument is passed to M4.j_2.e with its
 * name before it is stored.
 */
package cn.dalvovel.xbundleapp;

public final class BundleRefs {
   public final String bundleId;
   public final String credId;
   public final String declId;

   public BundleRefs(String bundleId, String declId, String credId) {
      M4.j_2.e(bundleId, "bundleId");
      M4.j_2.e(declId, "declId");
      M4.j_2.e(credId, "credId");
      this.bundleId = bundleId;
      this.declId = declId;
      this.credId = credId;
   }
}
