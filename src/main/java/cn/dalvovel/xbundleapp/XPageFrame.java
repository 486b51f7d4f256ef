/*
 * Immutable rectangle of four doubles, x and y plus width and height. The no-argument constructor
 * gives an all-zero frame. equals and hashCode cover all four fields, and toString shortens width
 * and height to w and h.
 */
package cn.dalvovel.xbundleapp;

public final class XPageFrame {

    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public XPageFrame(final double x, final double y, final double width, final double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public XPageFrame() {
        this(0.0D, 0.0D, 0.0D, 0.0D);
    }

    @Override
    public final String toString() {
        return "XPageFrame(x=" + this.x + ", y=" + this.y + ", w=" + this.width + ", h=" + this.height + ')';
    }

    @Override
    public final int hashCode() {
        int hash = Double.hashCode(this.x) * 31;
        hash = A0.t_2.f(this.y, hash, 31);
        hash = A0.t_2.f(this.width, hash, 31);
        return Double.hashCode(this.height) + hash;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof XPageFrame)) {
            return false;
        } else {
            XPageFrame frame = (XPageFrame) other;
            // Double.compare is used rather than ==, so a frame holding NaN still equals itself,
            // while 0.0 and -0.0 count as different. This matches Double.hashCode, which hashes
            // the bit pattern.
            if (Double.compare(this.x, frame.x) != 0) {
                return false;
            } else if (Double.compare(this.y, frame.y) != 0) {
                return false;
            } else if (Double.compare(this.width, frame.width) != 0) {
                return false;
            } else {
                return Double.compare(this.height, frame.height) == 0;
            }
        }
    }
}
