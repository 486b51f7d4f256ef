package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Keeps the scanner's controls clear of the system bars: the top bar (close, photos) sits below
 * the status bar, the overlay (hint, denied box) between the bars, and the manual-input link above
 * the navigation bar.
 */
public final class InsetsPaddingListener implements N.p_2 {
    public final FrameLayout topBar;
    public final SyncScanActivity activity;
    public final FrameLayout overlay;
    public final TextView manualInput;

    public InsetsPaddingListener(FrameLayout topBar, SyncScanActivity activity, FrameLayout overlay, TextView manualInput) {
        this.topBar = topBar;
        this.activity = activity;
        this.overlay = overlay;
        this.manualInput = manualInput;
    }

    @Override
    public final N.o0_2 e(View v, N.o0_2 insets) {
        // 135 is systemBars | displayCutout.
        E.c_2 bars = insets.a.f(135);
        float density = this.activity.density;
        // The top bar keeps its own 8/4/8 dp padding on top of the insets.
        this.topBar.setPadding(bars.a + (int) (8 * density), bars.b + (int) (4 * density), bars.c + (int) (8 * density), 0);
        this.overlay.setPadding(bars.a, bars.b, bars.c, bars.d);
        TextView input = this.manualInput;
        if (input != null && input.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) input.getLayoutParams();
            lp.bottomMargin = bars.d + (int) (14 * density);
            input.setLayoutParams(lp);
        }
        return insets;
    }
}
