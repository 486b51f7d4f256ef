/*
 * Value object describing one parse failure by its raw text, its index and a code. equals,
 * hashCode and toString cover all three fields.
 */
package cn.dalvovel.xbundleapp;

public final class ParseError {
    public final int index;
    public final String raw;
    public final String code;

    public ParseError(String raw, int index, String code) {
        M4.j_2.e(raw, "raw");
        this.index = index;
        this.raw = raw;
        this.code = code;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ParseError)) {
            return false;
        } else {
            ParseError other = (ParseError) o;
            // equals checks index, then raw, then code, and stops at the first difference.
            if (this.index != other.index) {
                return false;
            } else if (!M4.j_2.a(this.raw, other.raw)) {
                return false;
            } else {
                return M4.j_2.a(this.code, other.code);
            }
        }
    }

    @Override
    public final int hashCode() {
        int hash = j1.j_2.b(Integer.hashCode(this.index) * 31, 31, this.raw);
        // code.hashCode() is called directly, so a null code makes hashCode throw
        // NullPointerException. All three fields feed the hash, so objects that are equal hash
        // equally.
        return this.code.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("ParseError(index=").append(this.index)
                .append(", raw=").append(this.raw).append(", code="), this.code, ")");
    }
}
