package cn.dalvovel.xbundleapp;

/**
 * Where GraphView marks the gap of its chart, in chart units: the x of the marker, the y of the
 * line there and heldY, the y the other line holds at that x (the dashed segment joins the two).
 * A value, so Geometry's equals and hashCode can compare it.
 */
public final class Gap {
    public final double x;
    public final double y;
    public final double heldY;

    public Gap(double x, double y, double heldY) {
        this.x = x;
        this.y = y;
        this.heldY = heldY;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Gap)) return false;
        Gap other = (Gap) o;
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0 && Double.compare(heldY, other.heldY) == 0;
    }

    @Override
    public int hashCode() {
        return (Double.hashCode(x) * 31 + Double.hashCode(y)) * 31 + Double.hashCode(heldY);
    }

    @Override
    public String toString() {
        return "Gap(x=" + x + ", y=" + y + ", heldY=" + heldY + ")";
    }
}
