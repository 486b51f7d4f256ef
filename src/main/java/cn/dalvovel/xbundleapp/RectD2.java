/*
 * An immutable rectangle of double x, y, width and height, compared, hashed and printed field by
 * field.
 */
package cn.dalvovel.xbundleapp;

import app.widget.HashMix;

public final class RectD2 {
    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public RectD2(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RectD2)) {
            return false;
        }
        RectD2 it = (RectD2) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode and keeps equals consistent with hashCode.
        if (Double.compare(this.x, it.x) != 0) {
            return false;
        }
        if (Double.compare(y, it.y) != 0) {
            return false;
        }
        if (Double.compare(width, it.width) != 0) {
            return false;
        }
        return Double.compare(height, it.height) == 0;
    }

    @Override
    public final int hashCode() {
        int hash = Double.hashCode(this.x) * 31;
        hash = HashMix.mix(this.y, hash, 31);
        hash = HashMix.mix(this.width, hash, 31);
        return Double.hashCode(height) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The text uses the label RectD and the short names w and h.
        sb.append("RectD(x=").append(x).append(", y=").append(y).append(", w=").append(width).append(", h=").append(height).append(")");
        return sb.toString();
    }
}
