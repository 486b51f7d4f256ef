/*
 * Holds a quota key, an optional limit and an optional scope; the no-argument constructor uses key
 * "quota" and leaves limit and scope null.
 */
package cn.dalvovel.xbundleapp;

public final class QuotaConfig {
    public final String key;
    public final Long limit;
    public final String scope;

    public QuotaConfig(final String key, final Long limit, final String scope) {
        this.key = key;
        this.limit = limit;
        this.scope = scope;
    }

    public QuotaConfig() {
        this("quota", null, null);
    }
}
