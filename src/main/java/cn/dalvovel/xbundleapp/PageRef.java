/*
 * Describes one page to open: the bundle and widget it belongs to, optional parameters, a title
 * and an optional sub line. Equality and hashing cover all five fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.HashMap;

public final class PageRef {
    public final String bundleId;
    public final String widgetId;
    /**
     * May be null; hashCode adds 0 for it then.
     */
    public final HashMap params;
    public final String title;
    /**
     * May be null; hashCode adds 0 for it then.
     */
    public final String sub;

    public PageRef(String bundleId, String widgetId, HashMap params, String title, String sub) {
        M4.Intrinsics.e(bundleId, "bundleId");
        M4.Intrinsics.e(widgetId, "widgetId");
        M4.Intrinsics.e(title, "title");
        this.bundleId = bundleId;
        this.widgetId = widgetId;
        this.params = params;
        this.title = title;
        this.sub = sub;
    }
    /**
     * Joins bundle and widget with a slash: bundle "a" and widget "w" give "a/w". params, title
     * and sub play no part, so pages differing only there share a key.
     */
    public final String routeKey() {
        return this.bundleId + "/" + this.widgetId;
    }

    /**
     * Checks all five fields in declaration order, params included, so two pages can share a
     * routeKey yet not be equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PageRef)) {
            return false;
        }
        PageRef that = (PageRef) other;
        if (!M4.Intrinsics.a(this.bundleId, that.bundleId)) {
            return false;
        }
        if (!M4.Intrinsics.a(this.widgetId, that.widgetId)) {
            return false;
        }
        if (!M4.Intrinsics.a(this.params, that.params)) {
            return false;
        }
        if (!M4.Intrinsics.a(this.title, that.title)) {
            return false;
        }
        if (!M4.Intrinsics.a(this.sub, that.sub)) {
            return false;
        }
        return true;
    }
    /**
     * Combines hashes in the same field order as equals, folding each step with 31; a null params
     * or sub adds 0.
     */
    @Override
    public final int hashCode() {
        int hc = j1.j_2.b(this.bundleId.hashCode() * 31, 31, this.widgetId);
        int hc2 = j1.j_2.b(((this.params == null ? 0 : this.params.hashCode()) + hc) * 31, 31, this.title);
        return (this.sub == null ? 0 : this.sub.hashCode()) + hc2;
    }

    /**
     * The text form is labeled Page, not PageRef.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Page(bundleId=");
        sb.append(this.bundleId);
        sb.append(", widgetId=");
        sb.append(this.widgetId);
        sb.append(", params=");
        sb.append(this.params);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", sub=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.sub, ")");
    }
}
