/*
 * FrameLayout that keeps the parent's width spec but measures with an AT_MOST height spec sized by
 * maxWidth, since Integer.MIN_VALUE has the same bits as MeasureSpec.AT_MOST.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public final class AtMostWidthFrame extends FrameLayout {
    public final int maxWidth;

    public AtMostWidthFrame(Activity activity, int maxWidth) {
        super(activity);
        this.maxWidth = maxWidth;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the measured height at the given size
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.maxWidth, Integer.MIN_VALUE));
    }
}
