/*
 * Wraps a scheme string as an ExpiryBase subtype whose equality, hash and text form depend on that
 * string alone.
 */
package cn.dalvovel.xbundleapp;

public final class ExternalApp extends ExpiryBase {
    public final String scheme;

    public ExternalApp(String str) {
        this.scheme = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof ExternalApp) && M4.Intrinsics.a(this.scheme, ((ExternalApp) obj).scheme);
    }

    @Override
    public final int hashCode() {
        // scheme is dereferenced here, so hashing needs a non-null scheme.
        return this.scheme.hashCode();
    }

    @Override
    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("ExternalApp(scheme="), this.scheme, ")");
    }
}
