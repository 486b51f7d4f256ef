/*
 * Runnable that shows a short rounded message bar in an activity and replaces any bar already
 * showing. It finds a container, cancels the previous fade-out and detaches the previous bar, both
 * held in static fields of Toaster. It then builds the bar with a dot for non-INFO styles and an
 * optional action button. The bar fades and slides in, and a FadeOutRunnable posted on
 * Toaster.mainHandler after durationMs is kept in Toaster.banner so the next run can cancel it. It
 * adds and animates views, so it must run on the UI thread.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import L4.a_2;

public final class ToastPresenter implements Runnable {
    public final Activity activity;
    public final MessageLevel style;
    public final String actionText;
    public final a_2 onAction;
    public final long durationMs;
    public final String message;

    public ToastPresenter(Activity activity, MessageLevel style, String actionText, a_2 onAction, long durationMs, String message) {
        this.activity = activity;
        this.style = style;
        this.actionText = actionText;
        this.onAction = onAction;
        this.durationMs = durationMs;
        this.message = message;
    }

    @Override
    public final void run() {
        Activity a2 = this.activity;
        // An activity implementing FrameLayoutProvider supplies its own container; otherwise the
        // standard content view is used. If that is missing too, nothing is shown and the earlier
        // message is left in place.
        ViewGroup decor = a2 instanceof FrameLayoutProvider ? ((FrameLayoutProvider) a2).getContainer() : null;
        if (decor == null) {
            decor = (FrameLayout) a2.findViewById(android.R.id.content);
            if (decor == null) {
                return;
            }
        }
        // Density converts every dp size below to pixels; for example, 90 dp at density 2.0 gives
        // a 180 px base bottom margin.
        float density = a2.getResources().getDisplayMetrics().density;
        FadeOutRunnable pendingCleanup = Toaster.banner;
        Handler handler = Toaster.mainHandler;
        // Cancelling the scheduled fade-out first keeps the old message's timer from running after
        // this one has taken its place.
        if (pendingCleanup != null) {
            handler.removeCallbacks(pendingCleanup);
        }
        Toaster.banner = null;
        View currentOverlay = Toaster.overlay;
        // The previous bar is removed from whatever parent holds it, which need not be the
        // container used now.
        if (currentOverlay != null) {
            ViewParent parent = currentOverlay.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                viewGroup.removeView(currentOverlay);
            }
        }
        // Dark mode selects the first color of each pair below.
        boolean isDark = ThemeColors.themeMode(a2).equals("dark");
        TextView text = new TextView(a2);
        text.setText(this.message);
        text.setTextSize(14.0f);
        text.setTextColor(Color.parseColor(isDark ? "#0E1116" : "#F3F4F6"));
        text.setMaxLines(3);
        text.setGravity(Gravity.CENTER);
        String str = this.actionText;
        // With an action, the 11 dp vertical padding moves from the bar onto the text, matching
        // the action's own padding.
        if (str != null) {
            int vPad = (int) (11 * density);
            text.setPadding(0, vPad, 0, vPad);
        }
        MessageLevel messageLevel = this.style;
        MessageLevel messageLevel2 = MessageLevel.INFO;
        float f = density;
        // INFO messages have no dot, so they get a wider start padding: 18 dp against 14 dp before
        // a dot.
        int startDp = messageLevel == messageLevel2 ? 18 : 14;
        String str2 = this.actionText;
        int startPad = (int) (startDp * f);
        LinearLayout pill = LayoutUtils.createLinearLayout(a2, 0, 16);
        // Bar vertical padding is 11 dp without an action and 0 with one; at density 3 that is 33
        // px or 0.
        int vPad2 = (int) ((str2 != null ? 0 : 11) * f);
        int endPad = (int) (18 * f);
        GradientDrawable bg = LayoutUtils.paddedBackground(pill, startPad, vPad2, endPad, vPad2);
        // A 999 dp radius exceeds half of any bar height, which fully rounds both ends.
        bg.setCornerRadius(f * 999.0f);
        bg.setColor(Color.parseColor(isDark ? "#F5F3F4F6" : "#EB0E1116"));
        pill.setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = 81;
        // The bottom margin is 90 dp plus the navigation bar height, so the bar sits above that
        // bar.
        int baseMargin = (int) (90 * f);
        Window win = a2.getWindow();
        View view = win != null ? win.getDecorView() : null;
        WindowInsets insets = view != null ? view.getRootWindowInsets() : null;
        int navH = 0;
        if (insets != null) {
            // API 30 and later read the navigation bar inset by type; older levels use the system
            // window bottom inset.
            navH = Build.VERSION.SDK_INT >= 30 ? insets.getInsets(WindowInsets.Type.navigationBars()).bottom : insets.getSystemWindowInsetBottom();
        }
        // Without a bottom inset, fall back to the system navigation bar height.
        if (navH <= 0) {
            Resources res = a2.getResources();
            int i = res.getIdentifier("navigation_bar_height", "dimen", "android");
            navH = i > 0 ? a2.getResources().getDimensionPixelSize(i) : 0;
        }
        lp.bottomMargin = baseMargin + navH;
        lp.leftMargin = (int) (32 * f);
        lp.rightMargin = (int) (32 * f);
        pill.setLayoutParams(lp);
        // Starting transparent and 8 dp lower sets up the entry animation at the end of run.
        pill.setAlpha(0.0f);
        pill.setTranslationY(8 * f);
        // Non-INFO styles get an 8 dp dot with 8 dp of space before the text. It has one color for
        // SUCCESS and another for every other non-INFO level.
        if (this.style != messageLevel2) {
            View dot = new View(a2);
            GradientDrawable dotBg = LayoutUtils.shapeDrawable(1);
            int dotSize = 1 * 8;
            dotBg.setColor(this.style == MessageLevel.SUCCESS ? Color.parseColor(isDark ? "#128F66" : "#6FE8BE") : Color.parseColor(isDark ? "#FF3B30" : "#FF453A"));
            dot.setBackground(dotBg);
            int rightMargin = (int) (8 * f);
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams((int) (dotSize * f), (int) (dotSize * f));
            dotLp.rightMargin = rightMargin;
            dot.setLayoutParams(dotLp);
            pill.addView(dot);
        }
        pill.addView(text);
        String str3 = this.actionText;
        a_2 callback2 = this.onAction;
        // The divider and action appear only when both actionText and onAction are set; actionText
        // alone changes only the padding above.
        if (str3 != null && callback2 != null) {
            View divider = new View(a2);
            String color = isDark ? "#0E1116" : "#F3F4F6";
            divider.setBackgroundColor(Color.parseColor(color));
            divider.setAlpha(0.25f);
            // Divider width is half a dp, raised to at least 1 px; at density 1.5 it truncates to
            // 0 and becomes 1. Its height reuses the 18 dp endPad.
            int margin = (int) (0.5f * f);
            if (margin < 1) {
                margin = 1;
            }
            int leftMargin = (int) (14 * f);
            LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(margin, endPad);
            divLp.leftMargin = leftMargin;
            divider.setLayoutParams(divLp);
            pill.addView(divider);
            TextView action = new TextView(a2);
            action.setText(str3);
            action.setTextSize(14.0f);
            action.setTextColor(Color.parseColor(isDark ? "#128F66" : "#6FE8BE"));
            action.setTypeface(action.getTypeface(), Typeface.BOLD);
            int vPad3 = (int) (11 * f);
            action.setPadding(leftMargin, vPad3, 0, vPad3);
            action.setClickable(true);
            // The click handler receives the callback together with this bar and the density.
            action.setOnClickListener(new ClickHandler(callback2, pill, f, 1));
            pill.addView(action);
        }
        decor.addView(pill);
        // Recording the bar lets the next run find and detach it.
        Toaster.overlay = pill;
        pill.animate().alpha(1.0f).translationY(0.0f).setDuration(220L).start();
        long j = this.durationMs;
        // The fade-out is stored before posting so a later run can cancel it; durationMs counts
        // from now, so it includes the 220 ms entry animation.
        FadeOutRunnable runnable = new FadeOutRunnable(pill, f);
        Toaster.banner = runnable;
        handler.postDelayed(runnable, j);
    }
}
