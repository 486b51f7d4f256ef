/*
 * Holds a bundle's descriptive fields with value equality, and looks up its title by locale.
 * localizedTitle hands I18nUtils a map built from the plain title and the i18n table and falls
 * back to the plain title when nothing is resolved. equals, hashCode and toString all cover id,
 * origin, version, title, minEngine and i18n.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;
import java.util.Set;

public final class BundleMeta {
    public final String id;
    public final String origin;
    public final int version;
    public final String title;
    public final String minEngine;
    /**
     * May be null; hashCode counts a null i18n as 0.
     */
    public final Map i18n;

    public BundleMeta(int version, String id, String origin, String title, String minEngine, Map i18n) {
        this.id = id;
        this.origin = origin;
        this.version = version;
        this.title = title;
        this.minEngine = minEngine;
        this.i18n = i18n;
    }

    // Resolves localized title using i18n strings.

    public final String localizedTitle(String str) {
        Set set = I18nUtils.CATEGORIES;
        String title = this.title;
        // Resolution works on a two-entry map built from this object, keyed title and i18n, with
        // zh-CN passed alongside the requested locale str.
        String stringR = I18nUtils.resolveI18nString("title", str, "zh-CN", y4.w_2.H0(new x4.f_2("title", title), new x4.f_2("i18n", this.i18n)));
        // An empty resolved string falls back to the raw title, so the result is empty only when
        // title itself is.
        return stringR.length() != 0 ? stringR : title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BundleMeta)) {
            return false;
        }
        BundleMeta bundleMeta = (BundleMeta) obj;
        if (!M4.j_2.a(this.id, bundleMeta.id)) {
            return false;
        }
        if (!M4.j_2.a(this.origin, bundleMeta.origin)) {
            return false;
        }
        if (this.version != bundleMeta.version) {
            return false;
        }
        if (!M4.j_2.a(this.title, bundleMeta.title)) {
            return false;
        }
        if (!M4.j_2.a(this.minEngine, bundleMeta.minEngine)) {
            return false;
        }
        return M4.j_2.a(this.i18n, bundleMeta.i18n);
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the same order that equals compares them, with multiplier 31.
        // minEngine and i18n are null-checked and add 0 when null, while id is dereferenced
        // directly.
        int iB = j1.j_2.b(this.id.hashCode() * 31, 31, this.origin);
        int iB2 = j1.j_2.b(A0.t_2.g(this.version, iB, 31), 31, this.title);
        String str = this.minEngine;
        int iHashCode = (iB2 + (str == null ? 0 : str.hashCode())) * 31;
        Map map = this.i18n;
        return iHashCode + (map != null ? map.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String str = this.id;
        String str2 = this.origin;
        int i = this.version;
        String str3 = this.title;
        String str4 = this.minEngine;
        Map map = this.i18n;
        StringBuilder sb = new StringBuilder("BundleMeta(id=");
        sb.append(str);
        sb.append(", origin=");
        sb.append(str2);
        sb.append(", version=");
        sb.append(i);
        sb.append(", title=");
        sb.append(str3);
        sb.append(", minEngine=");
        sb.append(str4);
        sb.append(", i18n=");
        sb.append(map);
        sb.append(")");
        return sb.toString();
    }
}
