/*
 * Derives grid cell sizes and gaps in pixels from a display density. It then uses them to pick a
 * column count and scale for a width, and to size a two-digit span code.
 */
package cn.dalvovel.xbundleapp;

public final class GridMetrics {
    public final float density;
    public final float cellSize;
    public final float columnGap;
    public final float rowGap;
    public final float columnWidth;

    public GridMetrics(float f) {
        this.density = f;
        // At density 2 this gives cellSize 316, columnGap 676-632=44, rowGap 708-632=76 and
        // columnWidth 136.
        float f2 = 158.0f * f;
        this.cellSize = f2;
        float twoCells = 2 * f2;
        this.columnGap = (338.0f * f) - twoCells;
        this.rowGap = (354.0f * f) - twoCells;
        this.columnWidth = 68.0f * f;
    }

    // Returns (scale, column count) for the given width.
    public final x4.f_2 fitColumns(int requestedCols, float totalWidth, int minCols) {
        float f = this.columnWidth + this.columnGap;
        // Adding one gap before dividing accounts for the last column needing no trailing gap. At
        // density 1, f=68+22=90, so a width of 500 gives (500+22)/90, truncated to 5.
        int fitCols = (int) ((totalWidth + this.columnGap) / f);
        int iMax = Math.max(Math.max(2, fitCols), minCols);
        // The upper bound counts columns for twice the width (totalWidth / 0.5). At density 1 and
        // width 500 it is (1000+22)/90, truncated to 11.
        int iMax2 = Math.max(Math.max(Math.max(2, fitCols), (int) ((totalWidth / 0.5f + this.columnGap) / f)), iMax);
        if (requestedCols > 0) {
            // A positive request is clamped between the fitted count and the upper bound. Zero or
            // a negative request keeps the fitted count.
            iMax = Math.min(Math.max(requestedCols, iMax), iMax2);
        }
        // The scale makes iMax columns span exactly totalWidth. For example, 5 columns at density
        // 1 and width 500 give 500/(450-22), about 1.168.
        return new x4.f_2(Float.valueOf(totalWidth / ((f * iMax) - this.columnGap)), Integer.valueOf(iMax));
    }

    public final x4.f_2 sizeForSpan(int i) {
        // The tens digit sets the width and the units digit the height. For example, code 23 gives
        // (180-22) by (294-38) times density. Codes of 100 or more, negative codes, or codes with
        // a zero digit fall back to a square cellSize.
        int i2 = i / 10;
        int i3 = i % 10;
        if (1 <= i2 && i2 < 10 && 1 <= i3 && i3 < 10) {
            float f = this.density;
            int i4 = (int) (((i2 * 90.0f) - 22.0f) * f);
            return new x4.f_2(Integer.valueOf(i4), Integer.valueOf((int) (((i3 * 98.0f) - 38.0f) * f)));
        }
        int i5 = (int) this.cellSize;
        return new x4.f_2(Integer.valueOf(i5), Integer.valueOf(i5));
    }
}
