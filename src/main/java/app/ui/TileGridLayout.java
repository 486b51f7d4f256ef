/*
 * Lays out fixed-size square tiles in rows, fitting as many columns as the width allows. onMeasure
 * works out the column count and the horizontal gap and stores them in fields; onLayout reads
 * those fields, so it relies on a measure pass having run first. Children marked GONE take no
 * cell.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class TileGridLayout extends ViewGroup {
    public final int itemSize;
    public final int rowSpacing;
    /**
     * onMeasure keeps this at 1 or more, which keeps the division and modulo in onLayout from
     * hitting zero.
     */
    public int columns;
    public int columnGap;

    public TileGridLayout(final Context context, final int itemSize, final int rowSpacing) {
        super(context);
        this.itemSize = itemSize;
        this.rowSpacing = rowSpacing;
        this.columns = 1;
        this.columnGap = rowSpacing;
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int available = width - this.getPaddingLeft() - this.getPaddingRight();
        // A width narrower than one tile is treated as exactly one tile wide, so one column still
        // fits.
        if (available < this.itemSize) {
            available = this.itemSize;
        }
        // The spacing is the minimum gap between columns; leftover width is spread between them
        this.columns = (available + this.rowSpacing) / (this.itemSize + this.rowSpacing);
        if (this.columns < 1) {
            this.columns = 1;
        }
        int columnGap;
        if (this.columns > 1) {
            // For width 400 with no padding, tiles of 80 and spacing 10: columns = 410 / 90 = 4
            // and the gap = (400 - 320) / 3 = 26.
            columnGap = (available - this.columns * this.itemSize) / (this.columns - 1);
        } else {
            columnGap = 0;
        }
        this.columnGap = columnGap;
        final int childMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.itemSize, View.MeasureSpec.EXACTLY);
        int visibleCount = 0;
        for (int i = 0; i < this.getChildCount(); ++i) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(childMeasureSpec, childMeasureSpec);
                ++visibleCount;
            }
        }
        int rows;
        if (visibleCount == 0) {
            rows = 0;
        } else {
            // Ceiling division: 9 visible tiles in 4 columns give 3 rows, and with the numbers
            // above the height is 3 * 80 + 2 * 10 = 260 plus padding.
            rows = (visibleCount + this.columns - 1) / this.columns;
        }
        final int height = this.getPaddingTop() + rows * this.itemSize + this.getPaddingBottom() + (rows > 0 ? rows - 1 : 0) * this.rowSpacing;
        // resolveSize lets the parent's height spec cap or override the computed height.
        this.setMeasuredDimension(width, View.resolveSize(height, heightMeasureSpec));
    }

    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        int index = 0;
        for (int i = 0; i < this.getChildCount(); ++i) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int column = index % this.columns;
                // index counts only visible children, so GONE ones leave no hole in the grid.
                final int x = column * (this.itemSize + this.columnGap) + this.getPaddingLeft();
                final int y = index / this.columns * (this.itemSize + this.rowSpacing) + this.getPaddingTop();
                child.layout(x, y, x + this.itemSize, y + this.itemSize);
                ++index;
            }
        }
    }
}
