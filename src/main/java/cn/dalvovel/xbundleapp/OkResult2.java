/*
 * Holds a params map as a ThemeColors result; equality, hash and text form depend on params alone.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class OkResult2 extends ThemeColors {

    public final Map params;

    public OkResult2(Map params) {
        this.params = params;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OkResult2)) {
            return false;
        } else {
            OkResult2 result = (OkResult2) other;
            return M4.j_2.a(this.params, result.params);
        }
    }

    public int hashCode() {
        // params must be non-null here, since its hashCode is called directly.
        return this.params.hashCode();
    }

    public String toString() {
        return "Ok(params=" + this.params + ")";
    }
}
