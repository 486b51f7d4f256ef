/*
 * Immutable pair linking a primary font token to a fallback token, with value equality and hashing
 * over both fields.
 */
package app.canvas2;

import kotlin.jvm.internal.Intrinsics;

public final class FallbackFontLink {
    public final String primaryToken;
    public final String fallbackToken;

    public FallbackFontLink(String primaryToken, String fallbackToken) {
        this.primaryToken = primaryToken;
        this.fallbackToken = fallbackToken;
    }

    /**
     * Compares primaryToken first, then fallbackToken; both comparisons are null-safe through
     * Intrinsics.areEqual.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FallbackFontLink)) {
            return false;
        }
        FallbackFontLink fallbackFontLink = (FallbackFontLink) obj;
        String str = fallbackFontLink.primaryToken;
        if (!Intrinsics.areEqual(this.primaryToken, str)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fallbackToken, fallbackFontLink.fallbackToken)) {
            return false;
        }
        return true;
    }

    /**
     * Both tokens must be non-null here, since hashCode() is called on each directly. The result
     * is primaryToken.hashCode() * 31 + fallbackToken.hashCode().
     */
    public final int hashCode() {
        return this.fallbackToken.hashCode() + (this.primaryToken.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorFallbackFontLink(primaryToken=");
        sb.append(this.primaryToken);
        sb.append(", fallbackToken=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.fallbackToken, ")");
    }
}
