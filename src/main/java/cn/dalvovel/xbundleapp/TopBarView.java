package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.Unit;

/**
 * The page's top bar, laid over the content: it covers the status bar and a 44dp title row. While
 * the page is at its top the bar is clear; once the page scrolls past 44dp it collapses into a
 * solid bar with the title and a hairline under it. The back button is the activity's own view,
 * so setCanBack only keeps the title clear of it.
 */
public final class TopBarView extends FrameLayout {
    public final float density;
    public final boolean dark;
    public final int statusBarHeight;
    public final TextView titleView;
    public final View divider;
    public boolean collapsed;
    public boolean canBack;

    /**
     * defaults is the compiled mask of the optional arguments left to their defaults; every caller
     * leaves them all, so it is kept only for the record.
     */
    public TopBarView(Context context, boolean dark, int statusBarHeight, int defaults) {
        super(context);
        this.dark = dark;
        this.statusBarHeight = statusBarHeight;
        this.density = context.getResources().getDisplayMetrics().density;
        int barHeight = (int) (44 * density);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight + barHeight, Gravity.TOP));
        setPadding(0, statusBarHeight, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);

        titleView = new TextView(context);
        titleView.setTextSize(17.0f);
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        titleView.setTextColor(ThemeColors.textPrimary(dark));
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setAlpha(0f);
        int side = (int) (56 * density);
        titleView.setPadding(side, 0, side, 0);
        addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.CENTER_VERTICAL));

        divider = new View(context);
        divider.setBackgroundColor(ThemeColors.dividerColor(dark));
        divider.setAlpha(0f);
        addView(divider, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)), Gravity.BOTTOM));
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setCanBack(boolean canBack) {
        this.canBack = canBack;
        int side = (int) ((canBack ? 56 : 16) * density);
        titleView.setPadding(side, 0, side, 0);
    }

    /** Collapses into the solid bar (or back to the clear one), fading when animate is set. */
    public final void setCollapsed(boolean collapsed, boolean animate) {
        if (this.collapsed == collapsed) {
            return;
        }
        this.collapsed = collapsed;
        float alpha = collapsed ? 1f : 0f;
        setBackgroundColor(collapsed ? ThemeColors.backgroundColor(dark) : Color.TRANSPARENT);
        if (animate) {
            titleView.animate().alpha(alpha).setDuration(160L).start();
            divider.animate().alpha(alpha).setDuration(160L).start();
        } else {
            titleView.setAlpha(alpha);
            divider.setAlpha(alpha);
        }
    }

    /** Scroll callback: collapses once the content has scrolled past 44dp. */
    public final Unit applyScroll(Object scrollY, Object source) {
        int y = scrollY instanceof Number ? ((Number) scrollY).intValue() : 0;
        setCollapsed(y / density > 44.0f, true);
        return Unit.INSTANCE;
    }
}
