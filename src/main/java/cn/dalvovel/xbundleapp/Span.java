/*
 * Column-by-row extent with value equality, so two spans compare and hash by both numbers.
 */
package cn.dalvovel.xbundleapp;

/** How many grid columns (width) and rows (height) a widget layout covers. */
public final class Span {
    public final int width;
    public final int height;

    public Span(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Span && ((Span) o).width == this.width && ((Span) o).height == this.height;
    }

    @Override
    public int hashCode() {
        // The hash is width times 31 plus height; for example, a 4×2 span hashes to 126.
        return this.width * 31 + this.height;
    }

    @Override
    public String toString() {
        return "Span(width=" + this.width + ", height=" + this.height + ")";
    }
}
