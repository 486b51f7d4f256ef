/*
 * Value pair of a kind string and a count; the one-argument constructor sets count to 0. Equality
 * and hashing use both fields, and kind must be non-null for hashCode.
 */
package cn.dalvovel.xbundleapp;

public final class Summary {
    public final int count;
    public final String kind;

    public Summary(String kind) {
        this(kind, 0);
    }

    public Summary(String kind, int n) {
        this.kind = kind;
        this.count = n;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Summary)) {
            return false;
        }
        Summary summary = (Summary) obj;
        return M4.j_2.a(this.kind, summary.kind) && this.count == summary.count;
    }

    public final int hashCode() {
        return Integer.hashCode(this.count) + (this.kind.hashCode() * 31);
    }

    public final String toString() {
        // The count is printed under the name n.
        return "Summary(kind=" + this.kind + ", n=" + this.count + ")";
    }
}
