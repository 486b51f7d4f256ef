/*
 * Immutable value holding a list of rects, a ratio, a column count and two spacings, and all five
 * fields take part in equality. The list is stored as passed, so changes made to it through
 * another reference also change the results of equals and hashCode.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;

public final class AutoRaw {
    public final int columns;
    public final double interSpacing;
    public final double lineSpacing;
    public final ArrayList rects;
    public final double ratio;

    public AutoRaw(ArrayList arrayList, double d, int i, double d2, double d3) {
        this.rects = arrayList;
        this.ratio = d;
        this.columns = i;
        this.lineSpacing = d2;
        this.interSpacing = d3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AutoRaw)) {
            return false;
        }
        AutoRaw autoRaw = (AutoRaw) obj;
        // Double.compare is used instead of == so that NaN equals NaN while 0.0 and -0.0 differ,
        // which matches Double.hashCode and keeps equal objects hashing alike.
        return this.rects.equals(autoRaw.rects) && Double.compare(this.ratio, autoRaw.ratio) == 0 && this.columns == autoRaw.columns && Double.compare(this.lineSpacing, autoRaw.lineSpacing) == 0 && Double.compare(this.interSpacing, autoRaw.interSpacing) == 0;
    }

    public final int hashCode() {
        return Double.hashCode(this.interSpacing) + A0.t_2.f(this.lineSpacing, A0.t_2.g(this.columns, A0.t_2.f(this.ratio, this.rects.hashCode() * 31, 31), 31), 31);
    }

    public final String toString() {
        return "AutoRaw(rects=" + this.rects + ", ratio=" + this.ratio + ", columns=" + this.columns + ", lineSpacing=" + this.lineSpacing + ", interSpacing=" + this.interSpacing + ")";
    }
}
