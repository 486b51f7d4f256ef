/*
 * Span lookup for WidgetActivity's grid: it reads each position's size from the grid adapter's
 * lazily computed int array and falls back to 1 when the adapter is missing or the position lies
 * outside the array.
 */
package cn.dalvovel.xbundleapp;

public final class SpanSizeLookupImpl extends M2.q_2 {
    public final WidgetActivity activity;

    public SpanSizeLookupImpl(WidgetActivity widgetActivity) {
        super(4);
        this.activity = widgetActivity;
    }

    @Override
    public final int l(int i) {
        ActionGridAdapter actionGridAdapter = this.activity.gridAdapter;
        if (actionGridAdapter != null && i >= 0) {
            kotlin.Lazy lazy = actionGridAdapter.getAdapterLazy();
            if (i < ((int[]) lazy.getValue()).length) {
                return ((int[]) lazy.getValue())[i];
            }
        }
        return 1;
    }
}
