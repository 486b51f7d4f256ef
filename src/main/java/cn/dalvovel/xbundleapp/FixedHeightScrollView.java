package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.ScrollView;

public final class FixedHeightScrollView extends ScrollView {
    public final int heightPx;

    public FixedHeightScrollView(int heightPx, XBCredentialsActivity activity) {
        super(activity);
        this.heightPx = heightPx;
    }

    // limits the measured height to at most heightPx
    @Override 
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE is the AT_MOST mode, so shorter content keeps its own height. The
        // parent's height spec is ignored.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.heightPx, Integer.MIN_VALUE));
    }
}
