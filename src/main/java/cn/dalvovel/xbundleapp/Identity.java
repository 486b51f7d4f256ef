/*
 * Value type for a linked identity: a provider name, a primary flag and an optional linkedAt Long,
 * and all three are compared in equals.
 */
package cn.dalvovel.xbundleapp;

public final class Identity {
    public final Long linkedAt;
    public final String provider;
    public final boolean primary;

    public Identity(String str, boolean z, Long l) {
        this.provider = str;
        this.primary = z;
        this.linkedAt = l;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Identity)) {
            return false;
        }
        Identity identity = (Identity) obj;
        return M4.j_2.a(this.provider, identity.provider) && this.primary == identity.primary && M4.j_2.a(this.linkedAt, identity.linkedAt);
    }

    public final int hashCode() {
        int i;
        // provider must be non-null here because its hashCode is called directly. The primary flag
        // is folded in through ViewUtils.hashFlagged, and a null linkedAt then adds 0.
        int hashFlagged = ViewUtils.hashFlagged(this.provider.hashCode() * 31, 31, this.primary);
        Long l = this.linkedAt;
        if (l == null) {
            i = 0;
        } else {
            i = l.hashCode();
        }
        return hashFlagged + i;
    }

    public final String toString() {
        return "Identity(provider=" + this.provider + ", primary=" + this.primary + ", linkedAt=" + this.linkedAt + ")";
    }
}
