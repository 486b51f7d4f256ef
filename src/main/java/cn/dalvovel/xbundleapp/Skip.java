/*
 * Value type for a skip entry with an index, a ref and optional code and key strings. All four
 * decide equality, and hashCode folds them in the order index, ref, code, key.
 */
package cn.dalvovel.xbundleapp;

public final class Skip {
    public final String code;
    public final int index;
    public final String key;
    public final String ref;

    public Skip(String str, int i, String str2, String str3) {
        // Only ref goes through the M4.j_2.e check. code and key are stored unchecked, and
        // hashCode handles a null key by adding 0.
        M4.j_2.e(str, "ref");
        this.index = i;
        this.ref = str;
        this.code = str2;
        this.key = str3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Skip)) {
            return false;
        }
        Skip skip = (Skip) obj;
        return this.index == skip.index && M4.j_2.a(this.ref, skip.ref) && M4.j_2.a(this.code, skip.code) && M4.j_2.a(this.key, skip.key);
    }

    public final int hashCode() {
        int i;
        int b2 = j1.j_2.b(j1.j_2.b(Integer.hashCode(this.index) * 31, 31, this.ref), 31, this.code);
        String str = this.key;
        if (str == null) {
            i = 0;
        } else {
            i = str.hashCode();
        }
        return b2 + i;
    }

    public final String toString() {
        // Builds the text up to "key=", then hands the builder, the key and the closing ")" to the
        // helper to finish it.
        StringBuilder sb = new StringBuilder("Skip(index=");
        sb.append(this.index);
        sb.append(", ref=");
        sb.append(this.ref);
        sb.append(", code=");
        sb.append(this.code);
        sb.append(", key=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.key, ")");
    }
}
