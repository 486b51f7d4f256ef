/*
 * Value object for an installed entry: an origin, a version number and an optional ref, compared
 * field by field in equals.
 */
package cn.dalvovel.xbundleapp;

public final class InstalledInfo {
    public final String origin;
    public final int version;
    public final String ref;

    public InstalledInfo(String str, int i, String str2) {
        this.origin = str;
        this.version = i;
        this.ref = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InstalledInfo)) {
            return false;
        }
        InstalledInfo installedInfo = (InstalledInfo) obj;
        return M4.j_2.a(this.origin, installedInfo.origin) && this.version == installedInfo.version && M4.j_2.a(this.ref, installedInfo.ref);
    }

    @Override
    public final int hashCode() {
        // origin.hashCode is called directly, so origin must be non-null for hashing. A null ref
        // adds 0 in place of its hash.
        int g = A0.t_2.g(this.version, this.origin.hashCode() * 31, 31);
        String str = this.ref;
        return g + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Installed(origin=");
        sb.append(this.origin);
        sb.append(", version=");
        sb.append(this.version);
        sb.append(", ref=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.ref, ")");
    }
}
