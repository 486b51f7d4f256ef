/*
 * Value record naming a skipped path with its kind and reason, with equality, hashing and text
 * form over all three fields.
 */
package cn.dalvovel.xbundleapp;

public final class SkipRecord {

    public final String path;
    public final String kind;
    public final String reason;

    public SkipRecord(String path, String kind, String reason) {
        this.path = path;
        this.kind = kind;
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SkipRecord)) {
            return false;
        }
        SkipRecord other = (SkipRecord) o;
        String path2 = other.path;
        // All three fields are compared through M4.j_2.a.
        if (!M4.j_2.a(this.path, path2)) {
            return false;
        }
        if (!M4.j_2.a(kind, other.kind)) {
            return false;
        }
        if (!M4.j_2.a(reason, other.reason)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.path;
        int i = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.kind;
        // The hash is (h(path) * 31 + h(kind)) * 31 + reason.hashCode(); a null path or kind
        // counts as 0, but reason must be non-null.
        return this.reason.hashCode() + ((i + (str2 != null ? str2.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Skip(path=");
        sb.append(this.path);
        sb.append(", kind=");
        sb.append(this.kind);
        sb.append(", reason=");
        // The reason and closing parenthesis go through
        // org.bouncycastle.jcajce.provider.digest.a_2.g, which returns the finished Skip(...)
        // text.
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.reason, ")");
    }
}
