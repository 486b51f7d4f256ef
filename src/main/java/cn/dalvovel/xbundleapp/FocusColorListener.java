/*
 * Switches a view's background and an icon's tint when focus changes. On focus it uses the given
 * drawable and, unless the item is dismissible, a theme-dependent accent; otherwise it uses no
 * background and the default color.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

public final class FocusColorListener implements View.OnFocusChangeListener {

    public final GradientDrawable background;
    public final ImageView icon;
    public final WidgetSpec2 item;
    public final TvActivity activity;
    public final int defaultColor;

    public FocusColorListener(GradientDrawable background, ImageView icon, WidgetSpec2 item, TvActivity activity, int defaultColor) {
        this.background = background;
        this.icon = icon;
        this.item = item;
        this.activity = activity;
        this.defaultColor = defaultColor;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        Drawable focusBackground;
        if (hasFocus) {
            focusBackground = background;
        } else {
            focusBackground = null;
        }
        // Passing null removes the background when focus leaves.
        v.setBackground(focusBackground);
        int color = this.defaultColor;
        // Dismissible items keep the default tint even while focused.
        if (hasFocus && !this.item.dismissible) {
            boolean darkMode;
            if (this.activity.isDarkTheme()) {
                darkMode = true;
            } else {
                darkMode = false;
            }

            // Dark theme picks the lighter of the two accent values, light theme the darker one.
            color = Color.parseColor(darkMode ? "#6FE8BE" : "#128F66");
        }

        this.icon.setColorFilter(color);
    }
}
