/*
 * Value object for update information (latest version, minimum supported version, a link and
 * release notes), with equality and hashing over all four fields.
 */
package cn.dalvovel.xbundleapp;

public final class VersionInfo {

    public final String latest;

    public final String minSupported;

    public final String url;

    public final String notes;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Info(latest=");
        sb.append(this.latest);
        sb.append(", minSupported=");
        sb.append(this.minSupported);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", notes=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.notes, ")");
    }

    @Override
    public final int hashCode() {
        // Objects.hashCode makes a null latest or notes hash as 0.
        return java.util.Objects.hashCode(this.notes) + j1.j_2.b(j1.j_2.b(java.util.Objects.hashCode(this.latest) * 31, 31, this.minSupported), 31, this.url);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VersionInfo)) {
            return false;
        }
        VersionInfo versionInfo = (VersionInfo) obj;
        if (!M4.j_2.a(this.latest, versionInfo.latest) || !M4.j_2.a(this.minSupported, versionInfo.minSupported) || !M4.j_2.a(this.url, versionInfo.url)) {
            return false;
        }
        return M4.j_2.a(this.notes, versionInfo.notes);
    }

    /**
     * No argument is checked here, unlike Diagnosis, which requires its value.
     */
    public VersionInfo(String latest, String minSupported, String url, String notes) {
        this.latest = latest;
        this.minSupported = minSupported;
        this.url = url;
        this.notes = notes;
    }
}
