/*
 * Wraps a single string n as a value: two instances are equal when M4.j_2.a accepts their n
 * values, and the hash is the hash of n.
 */
package cn.dalvovel.xbundleapp;

public final class Numbered {
    public final String n;

    public Numbered(String str) {
        this.n = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Numbered)) {
            return false;
        }
        Numbered numbered = (Numbered) obj;
        if (!M4.j_2.a(this.n, numbered.n)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // This dereferences n, so hashing needs a non-null n.
        return this.n.hashCode();
    }

    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("Numbered(n="), this.n, ")");
    }
}
