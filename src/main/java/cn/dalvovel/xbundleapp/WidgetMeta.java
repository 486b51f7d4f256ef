/*
 * Holds a widget's id, texts, layout number, flags, click target, parameter page and optional
 * refresh, jobs and i18n data, plus a bundle language. The bitmask constructor always sets
 * bundleLang to "zh-CN" and can replace the three optional values with null. The full constructor
 * stores every argument as given. equals, hashCode and toString cover all twelve fields in
 * declaration order.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetMeta {
    public final String id;
    public final String title;
    public final String sub;
    public final int layout;
    public final boolean vipOnly;
    public final String click;
    public final boolean clickViaHome;
    public final String paramPage;
    public final Map refresh;
    public final List jobs;
    public final Map i18n;
    public final String bundleLang;

    // Bits 0x100, 0x200 and 0x400 of defaults drop refresh, jobs and i18n respectively.
    public WidgetMeta(String id, String title, String sub, int layout, boolean vipOnly, String click, boolean clickViaHome, String paramPage, Map refresh, ArrayList jobs, Map i18n, int defaults) {
        // Example: defaults 0x300 (768) has bits 256 and 512 set but not 1024, so refresh and jobs
        // become null while i18n is kept.
        this(id, title, sub, layout, vipOnly, click, clickViaHome, paramPage,
                (defaults & 256) != 0 ? null : refresh,
                (defaults & 512) != 0 ? null : jobs,
                (defaults & 1024) != 0 ? null : i18n,
                "zh-CN");
    }

    /**
     * Arguments are not checked; id and bundleLang must be non-null, since hashCode calls hashCode
     * on them directly.
     */
    public WidgetMeta(String id, String title, String sub, int layout, boolean vipOnly, String click, boolean clickViaHome, String paramPage, Map refresh, List jobs, Map i18n, String bundleLang) {
        this.id = id;
        this.title = title;
        this.sub = sub;
        this.layout = layout;
        this.vipOnly = vipOnly;
        this.click = click;
        this.clickViaHome = clickViaHome;
        this.paramPage = paramPage;
        this.refresh = refresh;
        this.jobs = jobs;
        this.i18n = i18n;
        this.bundleLang = bundleLang;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof WidgetMeta)) {
            return false;
        } else {
            WidgetMeta other = (WidgetMeta)o;
            // Reference fields are compared through M4.j_2.a and primitive fields with !=, in
            // declaration order.
            if (!M4.j_2.a(this.id, other.id)) {
                return false;
            } else if (!M4.j_2.a(this.title, other.title)) {
                return false;
            } else if (!M4.j_2.a(this.sub, other.sub)) {
                return false;
            } else if (this.layout != other.layout) {
                return false;
            } else if (this.vipOnly != other.vipOnly) {
                return false;
            } else if (!M4.j_2.a(this.click, other.click)) {
                return false;
            } else if (this.clickViaHome != other.clickViaHome) {
                return false;
            } else if (!M4.j_2.a(this.paramPage, other.paramPage)) {
                return false;
            } else if (!M4.j_2.a(this.refresh, other.refresh)) {
                return false;
            } else if (!M4.j_2.a(this.jobs, other.jobs)) {
                return false;
            } else if (!M4.j_2.a(this.i18n, other.i18n)) {
                return false;
            } else {
                return M4.j_2.a(this.bundleLang, other.bundleLang);
            }
        }
    }

    public int hashCode() {
        // Fields are combined in the same order as equals, with the running value multiplied by 31
        // between fields.
        int textHash = j1.j_2.b(j1.j_2.b(this.id.hashCode() * 31, 31, this.title), 31, this.sub);
        int flagHash = HashSupport.addBoolean(A0.t_2.g(this.layout, textHash, 31), 31, this.vipOnly);
        String click = this.click;
        // From click onward, the nullable fields click, paramPage, refresh, jobs and i18n each add
        // 0 when null.
        int clickHash = HashSupport.addBoolean((flagHash + (click == null ? 0 : click.hashCode())) * 31, 31, this.clickViaHome);
        String paramPage = this.paramPage;
        int result = (clickHash + (paramPage == null ? 0 : paramPage.hashCode())) * 31;
        Map refresh = this.refresh;
        result = (result + (refresh == null ? 0 : refresh.hashCode())) * 31;
        List jobs = this.jobs;
        result = (result + (jobs == null ? 0 : jobs.hashCode())) * 31;
        Map i18n = this.i18n;
        result = (result + (i18n != null ? i18n.hashCode() : 0)) * 31;
        // bundleLang is added last without a further multiply.
        return this.bundleLang.hashCode() + result;
    }

    public String toString() {
        // Null fields print as "null" through StringBuilder.append.
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("WidgetMeta(id=").append(this.id)
                .append(", title=").append(this.title).append(", sub=").append(this.sub)
                .append(", layout=").append(this.layout).append(", vipOnly=").append(this.vipOnly)
                .append(", click=").append(this.click).append(", clickViaHome=").append(this.clickViaHome)
                .append(", paramPage=").append(this.paramPage).append(", refresh=").append(this.refresh)
                .append(", jobs=").append(this.jobs).append(", i18n=").append(this.i18n)
                .append(", bundleLang="), this.bundleLang, ")");
    }
}
