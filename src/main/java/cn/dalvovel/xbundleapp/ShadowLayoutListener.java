/*
 * On each layout change, keeps one RoundedMaskView tagged watchPillShadow as the bottom child of
 * the container and sets it up to draw a blurred shadow attached to shadowHost. The view is
 * created the first time and found by its tag after that, so repeated layouts reuse it instead of
 * adding more. Every call resets its corner radius, inset and paint, then redraws it.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

public final class ShadowLayoutListener implements View.OnLayoutChangeListener {

    public final FrameLayout container;

    public final FrameLayout shadowHost;

    public final float radius;

    public final boolean dark;

    public ShadowLayoutListener(FrameLayout container, FrameLayout shadowHost, float radius, boolean dark) {
        this.container = container;
        this.shadowHost = shadowHost;
        this.radius = radius;
        this.dark = dark;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The corner radius is 18 times radius; for example, a radius of 2.5 gives 45.
        float cornerDp = 18 * radius;
        FrameLayout container = this.container;
        FrameLayout host = shadowHost;

        float density = container.getResources().getDisplayMetrics().density;
        View shadowView = container.findViewWithTag("watchPillShadow");
        RoundedMaskView maskView = shadowView instanceof RoundedMaskView ? (RoundedMaskView) shadowView : null;
        if (maskView == null) {
            final Context context = container.getContext();
            M4.j_2.d(context, "getContext(...)");
            maskView = new RoundedMaskView(context);
            maskView.setTag("watchPillShadow");
            // Added at index 0 so it draws behind the container's existing children, with zero
            // width and height in its layout params.
            container.addView(maskView, 0, new FrameLayout.LayoutParams(0, 0));
        }

        // Offset and blur scale with screen density. At density 3 the shadow sits 24 px down with
        // a 90 px blur, and the inset is their sum, 114 px.
        float offsetY = 8.0F * density;
        float blur = density * 30.0F;
        // dark chooses between two fixed shadow colours.
        int shadowColor = dark ? 1929379840 : 436207616;
        maskView.setCornerRadius(cornerDp);
        maskView.setInset(Math.abs(offsetY) + blur);
        Paint paint = maskView.getFillPaint();
        paint.setColor(-16777216);
        // The shadow layer uses the same blur and vertical offset that sized the inset above.
        paint.setShadowLayer(blur, 0.0F, offsetY, shadowColor);
        maskView.invalidate();
        maskView.attachTo(host);
    }

}
