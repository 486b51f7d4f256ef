/*
 * Immutable pixel size with value equality, so two sizes with the same width and height compare
 * equal and hash alike.
 */
package cn.dalvovel.xbundleapp;

/** A width and height in pixels. */
public final class Size2 {
    public final int width;
    public final int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * component1 and component2 let Kotlin callers destructure a Size2 as val (w, h).
     */
    public final int component1() {
        return width;
    }

    public final int component2() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Size2 && ((Size2) other).width == width && ((Size2) other).height == height;
    }

    @Override
    public int hashCode() {
        // The hash is width times 31 plus height; for example, a 2×3 size gives 65.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return "Size2(width=" + width + ", height=" + height + ")";
    }
}
