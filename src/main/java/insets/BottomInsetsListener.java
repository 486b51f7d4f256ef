package insets;

import android.app.Activity;
import android.view.View;

/**
 * Keeps a page's scrolling content clear of the navigation bar: its bottom padding is its own
 * [basePadding] plus the bar's height.
 */
public final class BottomInsetsListener implements N.p_2 {
    public final int basePadding;
    public final Activity activity;

    public BottomInsetsListener(int basePadding, Activity activity) {
        this.basePadding = basePadding;
        this.activity = activity;
    }

    @Override
    public final N.o0_2 e(View v, N.o0_2 insets) {
        // 2 is navigationBars.
        int bottom = insets.a.f(2).d;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), this.basePadding + bottom);
        return insets;
    }
}
