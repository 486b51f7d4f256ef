/*
 * Holds eight layout values as an immutable value: the rects list, ratio, column count, content
 * height, radius, degraded flag, optional image geometry and placed list. equals compares all
 * eight and hashCode mixes the same eight, so results with identical fields hash and compare
 * alike.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public final class PackResult {
    public final int columns;
    public final double contentHeight;
    public final boolean degraded;
    public final ImageGeometry geometry;
    public final List placed;
    public final List rects;
    public final double ratio;
    public final double radius;

    /**
     * Arguments come in the order rects, ratio, columns, contentHeight, radius, degraded,
     * geometry, placed, which is not the order the fields are declared in.
     */
    public PackResult(List list, double d, int i, double d2, double d3, boolean z, ImageGeometry imageGeometry, List list2) {
        this.rects = list;
        this.ratio = d;
        this.columns = i;
        this.contentHeight = d2;
        this.radius = d3;
        this.degraded = z;
        this.geometry = imageGeometry;
        this.placed = list2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PackResult)) {
            return false;
        }
        PackResult packResult = (PackResult) obj;
        if (!M4.j_2.a(this.rects, packResult.rects)) {
            return false;
        }
        // Unlike ==, Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        if (Double.compare(this.ratio, packResult.ratio) != 0) {
            return false;
        }
        if (this.columns != packResult.columns) {
            return false;
        }
        if (Double.compare(this.contentHeight, packResult.contentHeight) != 0) {
            return false;
        }
        if (Double.compare(this.radius, packResult.radius) != 0) {
            return false;
        }
        if (this.degraded != packResult.degraded) {
            return false;
        }
        if (!M4.j_2.a(this.geometry, packResult.geometry)) {
            return false;
        }
        if (!M4.j_2.a(this.placed, packResult.placed)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // rects.hashCode() here and placed.hashCode() below are called directly, so hashing needs
        // both lists non-null, while a null geometry counts as 0.
        int mixDouble = A0.t_2.f(this.ratio, this.rects.hashCode() * 31, 31);
        int flagged = LayoutUtils.hashFlagged(A0.t_2.f(this.radius, A0.t_2.f(this.contentHeight, A0.t_2.g(this.columns, mixDouble, 31), 31), 31), 31, this.degraded);
        return this.placed.hashCode() + ((flagged + (this.geometry == null ? 0 : this.geometry.hashCode())) * 31);
    }

    public final String toString() {
        return "PackResult(rects=" + this.rects + ", ratio=" + this.ratio + ", columns=" + this.columns + ", contentHeight=" + this.contentHeight + ", radius=" + this.radius + ", degraded=" + this.degraded + ", geometry=" + this.geometry + ", placed=" + this.placed + ")";
    }
}
