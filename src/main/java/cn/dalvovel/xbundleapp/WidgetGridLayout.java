/*
 * Lays its children out in a grid of 2 to 4 equal columns with 12 dp gaps. onMeasure picks the
 * column count and cell width from the available width and stores them in columns and cellWidth.
 * onLayout then reuses these, so layout depends on a measure pass having run first. Rows are as
 * tall as their tallest child, and density comes from the TemplateScrollView passed in.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import kotlin.ranges.RangesKt;

public final class WidgetGridLayout extends ViewGroup {
    public int cellWidth;
    public final TemplateScrollView config;
    /**
     * Stays at the default 2 until the first onMeasure replaces it.
     */
    public int columns = 2;

    public WidgetGridLayout(TemplateScrollView config, Activity activity) {
        super(activity);
        this.config = config;
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        int gap = (int) (12.0f * this.config.density);
        int childCount = getChildCount();
        int top = 0;
        int rowHeight = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            // Cells fill left to right from x 0; after the last column, top moves down by the
            // row's tallest child plus the gap.
            int column = index % this.columns;
            int cellWidth = this.cellWidth;
            int left = (cellWidth + gap) * column;
            childAt.layout(left, top, cellWidth + left, childAt.getMeasuredHeight() + top);
            rowHeight = Math.max(rowHeight, childAt.getMeasuredHeight());
            if (column == this.columns - 1) {
                top += rowHeight + gap;
                rowHeight = 0;
            }
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        int size = View.MeasureSpec.getSize(i);
        TemplateScrollView config = this.config;
        float f = config.density;
        int gap = (int) (12.0f * f);
        // The column count is the width in dp plus one gap, divided by 172 dp, clamped to 2..4.
        // For 1080 px at density 2 that is 540 dp, and (540 + 12) / 172 = 3.2, so 3 columns.
        int columnCount = RangesKt.coerceIn((int) ((size / f + 12.0f) / 172.0f), 2, 4);
        this.columns = columnCount;
        // Cells share the width minus the gaps but are capped at 200 dp. For 1080 px at density 2
        // with 3 columns, (1080 − 48) / 3 = 344 px, which is under the 400 px cap.
        this.cellWidth = Math.min((int) (200.0f * config.density), (size - (columnCount - 1) * gap) / columnCount);
        int childCount = getChildCount();
        int height = 0;
        int rowHeight = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            // Children get an exact cell width and an unspecified height.
            childAt.measure(View.MeasureSpec.makeMeasureSpec(this.cellWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, 0));
            rowHeight = Math.max(rowHeight, childAt.getMeasuredHeight());
            int columns = this.columns;
            // A row ends at its last column or at the last child. The gap is added after every row
            // except the final one, so the total height has no trailing gap.
            if (index % columns == columns - 1 || index == getChildCount() - 1) {
                height += rowHeight + (index == getChildCount() - 1 ? 0 : gap);
                rowHeight = 0;
            }
        }
        // Width is the full given size even when capped cells leave space on the right.
        setMeasuredDimension(size, height);
    }
}
