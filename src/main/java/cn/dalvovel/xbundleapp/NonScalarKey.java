/*
 * ThemeSettings subtype wrapping one key string, whose equality, hash and text form depend only on
 * that key.
 */
package cn.dalvovel.xbundleapp;

/** NonScalar 变体：携带对应的 key。 */
public final class NonScalarKey extends ThemeSettings {
    public final String key;

    public NonScalarKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NonScalarKey)) return false;
        NonScalarKey that = (NonScalarKey) o;
        if (!M4.j_2.a(key, that.key)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // key must be non-null here, since this dereferences it.
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "NonScalar(key=" + key + ")";
    }
}
