/*
 * Immutable value holding ratio, originX and a degraded flag. A constant originY of 8.0 takes part
 * in equals, hashCode and toString.
 */
package cn.dalvovel.xbundleapp;

public final class ImageGeometry {
    public final double ratio;
    public final double originX;
    public final boolean degraded;

    public ImageGeometry(double ratio, double originX, boolean degraded) {
        this.ratio = ratio;
        this.originX = originX;
        this.degraded = degraded;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageGeometry)) {
            return false;
        }
        ImageGeometry imageGeometry = (ImageGeometry) obj;
        // Doubles are compared with Double.compare, so NaN equals NaN but 0.0 and -0.0 differ. The
        // 8.0 term is the same for every instance and never decides the result.
        return Double.compare(this.ratio, imageGeometry.ratio) == 0 && Double.compare(this.originX, imageGeometry.originX) == 0 && Double.compare(8.0d, 8.0d) == 0 && this.degraded == imageGeometry.degraded;
    }

    @Override
    public final int hashCode() {
        // The hash is built in the order ratio, originX, 8.0, then degraded, with each step
        // passing through A0.t_2.f with 31.
        return Boolean.hashCode(this.degraded) + A0.t_2.f(8.0d, A0.t_2.f(this.originX, Double.hashCode(this.ratio) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Geometry(ratio=");
        sb.append(this.ratio);
        sb.append(", originX=");
        sb.append(this.originX);
        sb.append(", originY=8.0, degraded=");
        return LayoutUtils.appendFlagAndText(")", sb, this.degraded);
    }
}
