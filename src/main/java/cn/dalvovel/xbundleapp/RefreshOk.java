/*
 * Result subclass of ThemeSettings that holds an int refreshed. Two instances are equal exactly
 * when their counts match, and the hash is Integer.hashCode of that count.
 */
package cn.dalvovel.xbundleapp;

public final class RefreshOk extends ThemeSettings {
    public final int refreshed;

    public RefreshOk(int i) {
        this.refreshed = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RefreshOk)) {
            return false;
        }
        return this.refreshed == ((RefreshOk) obj).refreshed;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.refreshed);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Ok(refreshed=");
        return org.bouncycastle.jcajce.provider.digest.a_2.f(sb, this.refreshed, ")");
    }
}
