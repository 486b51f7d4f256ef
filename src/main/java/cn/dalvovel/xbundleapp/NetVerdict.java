/*
 * Value object for a network check: a success flag, an optional rejection reason and a host. toKey
 * builds a key of the form network_blocked:code:host. Equality and hashing cover all three fields.
 */
package cn.dalvovel.xbundleapp;

public final class NetVerdict {
   public final boolean ok;
   public final UrlRejectReason reason;
   public final String host;

   public NetVerdict(boolean z, UrlRejectReason reason, String str) {
      this.ok = z;
      this.reason = reason;
      this.host = str;
   }

   public final String toKey() {
      UrlRejectReason reason = this.reason;
      String code;
      // A missing reason or reason code falls back to not_declared, e.g. no reason and host cdn
      // give network_blocked:not_declared:cdn.
      if (reason == null || (code = reason.code) == null) {
         code = "not_declared";
      }
      return LayoutUtils.concatThree("network_blocked:", code, ":").append(this.host).toString();
   }

   @Override // java.lang.Object
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof NetVerdict)) {
         return false;
      }
      NetVerdict other = (NetVerdict) obj;
      // Reasons compare by identity; host is dereferenced, so a null host throws here.
      return this.ok == other.ok && this.reason == other.reason && this.host.equals(other.host);
   }

   @Override // java.lang.Object
   public final int hashCode() {
      int proxy = Boolean.hashCode(this.ok) * 31;
      UrlRejectReason reason = this.reason;
      // Uses the usual 31-multiplier combination, with 0 standing in for a null reason.
      return this.host.hashCode() + ((proxy + (reason == null ? 0 : reason.hashCode())) * 31);
   }

   @Override // java.lang.Object
   public final String toString() {
      StringBuilder sbAppend = new StringBuilder("NetVerdict(ok=").append(this.ok).append(", reason=").append(this.reason).append(", host=");
      return org.bouncycastle.jcajce.provider.digest.a_2.g(sbAppend, this.host, ")");
   }
}
