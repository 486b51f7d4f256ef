/*
 * Full-screen splash overlay for MainActivity. It shows a centred logo, a title placed below
 * centre in onLayout, and a spinner near the bottom, all coloured for the current night mode. The
 * title and spinner start fully transparent. dismissWhenReady keeps the splash up for at least 350
 * ms after construction. dismiss fades the view out over 240 ms and runs a ViewTask when the fade
 * ends. The dismissing flag turns both calls into no-ops after the first dismiss.
 */
package cn.dalvovel.xbundleapp;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class SplashView extends FrameLayout {
    public static boolean debugMode;
    /** Set by ThemeSettings.showSplash: the splash is shown once per process. */
    public static boolean shown;
    public boolean darkMode;
    public boolean dismissing;
    public final ProgressSparkView logoView;

    /**
     * Taken from the monotonic clock, so the 350 ms minimum is not affected by wall-clock changes.
     */
    public final long startTime = SystemClock.elapsedRealtime();
    public final TextView titleView;
    public boolean attached;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CircularProgressView spinner;

    public static final ArrayList instances = new ArrayList();
    public static boolean visible = false;

    public SplashView(MainActivity activity) {
        super(activity);
        Resources resources = activity.getResources();
        // uiMode & 48 isolates the night bits, and 32 means night mode is on.
        this.darkMode = (resources.getConfiguration().uiMode & 48) == 32;

        this.logoView = new ProgressSparkView(activity, this.darkMode);
        this.titleView = new TextView(activity);

        this.spinner = new CircularProgressView(activity, this.darkMode);

        setBackgroundColor(Color.parseColor(this.darkMode ? "#0B0C0E" : "#F5F6F8"));
        // Clickable so that touches do not reach the views beneath the splash.
        setClickable(true);

        int size = dp(70);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        addView(this.logoView, layoutParams);

        this.titleView.setText("Numable");
        this.titleView.setTextSize(2, 17.0f);
        this.titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.titleView.setTextColor(Color.parseColor(this.darkMode ? "#F3F4F6" : "#0E1116"));
        this.titleView.setAlpha(0.0f);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
        // onLayout replaces the vertical position.
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;

        addView(this.titleView, layoutParams2);

        this.spinner.setAlpha(0.0f);

        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(dp(20), dp(20));
        // 81 is BOTTOM | CENTER_HORIZONTAL, used together with the 48 dp bottom margin.
        layoutParams3.gravity = 81;
        layoutParams3.bottomMargin = dp(48);
        addView(this.spinner, layoutParams3);

    }

    /**
     * Linear per-channel blend from i toward i2 by f. f=0 gives i and f=1 gives i2. Blending alpha
     * 0 and 255 at f=0.5 gives 127 after truncation.
     */
    public static int blendColor(int i, float f, int i2) {
        int alpha = Color.alpha(i);
        return Color.argb((int) (alpha + ((Color.alpha(i2) - alpha) * f)), (int) (Color.red(i) + ((Color.red(i2) - Color.red(i)) * f)), (int) (Color.green(i) + ((Color.green(i2) - Color.green(i)) * f)), (int) (Color.blue(i) + (f * (Color.blue(i2) - Color.blue(i)))));
    }

    public final int dp(int i) {
        // Truncates the result. For example, 70 dp at density 2.75 gives 192 px.
        return (int) (i * getResources().getDisplayMetrics().density);
    }

    public final void dismiss() {
        if (this.dismissing) {
            return;
        }

        this.dismissing = true;
        // Drops any delayed callback still pending on the handler before the fade starts.
        this.handler.removeCallbacksAndMessages(null);
        animate().alpha(0.0f).setDuration(240L).withEndAction(new ViewTask(this, 5)).start();
    }

    public final void dismissWhenReady() {
        if (this.dismissing) {
            return;
        }

        long elapsedRealtime = SystemClock.elapsedRealtime() - this.startTime;
        long j = 350;
        // Example: called 100 ms after construction, a ViewTask is posted to run 250 ms later.
        // Called at 400 ms, dismiss runs at once.
        if (elapsedRealtime >= j) {
            dismiss();
        } else {
            this.handler.postDelayed(new ViewTask(this, 2), j - elapsedRealtime);
        }
    }

    @Override // android.view.View
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);

        int logoMargin = 35;
        // The title top is 35 dp plus 20 dp below the vertical centre, whatever the logo's size.
        // For example, height 2000 at density 2 gives 1110.
        int logoTop = (getHeight() / 2) + dp(logoMargin);

        int textTop = logoTop + dp(20);
        TextView view = this.titleView;
        // Centred using the measured width. The right edge (measured width + width) / 2 equals
        // left plus measured width, up to rounding.
        int textLeft = (getWidth() - view.getMeasuredWidth()) / 2;
        view.layout(textLeft, textTop, (view.getMeasuredWidth() + getWidth()) / 2, view.getMeasuredHeight() + textTop);
    }
}
