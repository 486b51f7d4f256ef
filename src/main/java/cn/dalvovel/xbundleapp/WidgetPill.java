/*
 * Value type for a widget pill made of key, icon and action strings, compared field by field in
 * equals and combined in hashCode.
 */
package cn.dalvovel.xbundleapp;

public final class WidgetPill {
    public final String action;

    public final String icon;

    public final String key;

    public WidgetPill(String key, String icon, String action) {
        this.key = key;
        this.icon = icon;
        this.action = action;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetPill)) {
            return false;
        }
        WidgetPill widgetPill = (WidgetPill) obj;
        return M4.j_2.a(this.key, widgetPill.key) && M4.j_2.a(this.icon, widgetPill.icon) && M4.j_2.a(this.action, widgetPill.action);
    }

    public final int hashCode() {
        // key and action are dereferenced directly, so both must be non-null; icon is passed to
        // j1.j_2.b with the running hash.
        return this.action.hashCode() + j1.j_2.b(this.key.hashCode() * 31, 31, this.icon);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("WidgetPill(key=");
        sb.append(this.key);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", action=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.action, ")");
    }
}
