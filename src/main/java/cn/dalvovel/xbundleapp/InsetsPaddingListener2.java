/*
 * Sets the view's top and bottom padding from the window insets plus a margin scaled by density,
 * keeping the left and right padding and returning the insets it was given.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsPaddingListener2 implements View.OnApplyWindowInsetsListener {
    public final float density;

    public InsetsPaddingListener2(float density) {
        this.density = density;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        WindowInsets insets = windowInsets;
        M4.j_2.e(view, "v");
        M4.j_2.e(insets, "insets");
        int top = insets.getSystemWindowInsetTop();
        int bottom = insets.getSystemWindowInsetBottom();
        // Extra margins are 12 and 16 density units; with density 2.0 and a 24 px top inset, top
        // padding becomes 24 + 24 = 48 px and bottom gets 32 px on top of its inset.
        view.setPadding(view.getPaddingLeft(), top + ((int) (12 * this.density)), view.getPaddingRight(), bottom + ((int) (16 * this.density)));
        return windowInsets;
    }
}
