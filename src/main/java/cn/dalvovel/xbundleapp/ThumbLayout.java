/*
 * Holds a thumbnail layout: a rects list, a logo value and a fade flag, with value equality,
 * hashing and a text form.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public final class ThumbLayout {
    public final boolean fade;
    public final double logo;
    /**
     * Stored as Object though the constructor takes a List; equals and hashCode call its methods
     * directly, so it must not be null.
     */
    public final Object rects;

    public ThumbLayout(List rects, double logo, boolean fade) {
        this.rects = rects;
        this.logo = logo;
        this.fade = fade;
    }
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThumbLayout)) {
            return false;
        }
        ThumbLayout that = (ThumbLayout) other;
        if (!this.rects.equals(that.rects)) {
            return false;
        }
        // Double.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart.
        if (Double.compare(this.logo, that.logo) != 0) {
            return false;
        }
        if (this.fade != that.fade) {
            return false;
        }
        return true;
    }
    /**
     * rects' hash times 31 is folded with logo by A0.t_2.f using 31, then the fade flag's hash is
     * added, following the order equals checks.
     */
    @Override
    public final int hashCode() {
        int iHashCode = this.rects.hashCode() * 31;
        int f = A0.t_2.f(this.logo, iHashCode, 31);
        return Boolean.hashCode(this.fade) + f;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ThumbLayout(rects=");
        sb.append(this.rects);
        sb.append(", logo=");
        sb.append(this.logo);
        sb.append(", fade=");
        return LayoutUtils.appendFlagAndText(")", sb, this.fade);
    }
}
