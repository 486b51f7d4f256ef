/*
 * Immutable holder that keeps one PageScope reference in a final field.
 */
package cn.dalvovel.xbundleapp;

public final class ScopeHolder {
    public final PageScope scope;
    public ScopeHolder(PageScope scope) { this.scope = scope; }
}
