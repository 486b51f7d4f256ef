/*
 * Builds and shows a modal confirm dialog. showConfirmDialog resolves its defaulted parameters and
 * posts a DialogPresenter to the main thread. createButton and addRowView build and size its views
 * in pixels scaled by the density f. dismissWithAnimation fades the overlay and card out, guarded
 * by a dismissed flag that all dismissal paths share, so the exit runs once.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class DialogViewsKt {
    /**
     * Bound to the main looper when the class loads, so anything posted through it runs on the UI
     * thread whichever thread calls showConfirmDialog.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Set bits in i mark the optional parameters that fall back to their defaults.
    public static void showConfirmDialog(Context ctx, String title, String message, String cancel, String confirm, boolean z, boolean z2, List extraActions, boolean z3, L4.a_2 callback, FrameLayout frameLayout, L4.a_2 callback2, int i) {
        // Bit 64 resets z2 to false, 128 swaps extraActions for y4.s_2.a, 256 resets z3, 512 drops
        // callback and 1024 drops the container. For example, i = 576 (512 | 64) ignores both the
        // given z2 and the given callback. Lower bits are not read here.
        boolean z4 = (i & 64) != 0 ? false : z2;
        List actions = extraActions;
        List extraActions2 = (i & 128) != 0 ? y4.s_2.a : actions;
        boolean z5 = (i & 256) != 0 ? false : z3;
        L4.a_2 callback3 = (i & 512) != 0 ? null : callback;
        FrameLayout container = (i & 1024) == 0 ? frameLayout : null;
        M4.j_2.e(ctx, "ctx");
        M4.j_2.e(message, "message");
        M4.j_2.e(confirm, "confirm");
        M4.j_2.e(extraActions2, "extraActions");
        // With a context that is not an Activity, nothing is posted and the call returns silently.
        Activity activity = ctx instanceof Activity ? (Activity) ctx : null;
        if (activity != null) {
            mainHandler.post(new DialogPresenter(container, z5, activity, title, extraActions2, cancel, confirm, z4, message, z, callback3, callback2));
        }
    }

    /**
     * Full width and wrapped height (-1 and -2), with a 42 dp minimum. For example, f = 2.75 gives
     * (int) 115.5 = 115 px.
     */
    public static final void addRowView(LinearLayout layout, float f, TextView textView, int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = topMargin;
        textView.setLayoutParams(params);
        textView.setMinimumHeight((int) (42 * f));
        layout.addView(textView);
    }

    /**
     * tickerRef.a may be null, and only a non-null listener is unregistered. onDismissed is handed
     * to ViewEndAction, so it runs only when the card's 140 ms fade and shrink end, not when the
     * method returns.
     */
    public static final void dismissWithAnimation(L4.a_2 onDismissed, M4.m_2 dismissed, M4.r_2 tickerRef, FrameLayout overlay, LinearLayout card) {
        // Only the first call runs the exit animation.
        if (dismissed.a) {
            return;
        }
        // The flag is set before any animation starts, so a second call made during the 140 ms
        // exit returns at once instead of restarting it.
        dismissed.a = true;
        BackCallbackAttachListener ticker = (BackCallbackAttachListener) tickerRef.a;
        if (ticker != null) {
            ticker.unregister();
        }
        overlay.animate().alpha(0.0f).setDuration(140L).start();
        card.animate().alpha(0.0f).scaleX(0.96f).scaleY(0.96f).setDuration(140L).withEndAction(new ViewEndAction(overlay, onDismissed, 1))
                .start();
    }

    /**
     * z3 chooses a filled button over an outlined one. For a filled button, z chooses the red fill
     * with white text (-1) over the green fill. z2 switches every colour to its alternate palette.
     * Padding is 9 dp, corners are 10 dp and the minimum height is 38 dp, all multiplied by f.
     */
    public static final TextView createButton(Activity activity, float f, boolean z, boolean z2, String str, boolean z3) {
        TextView textView = new TextView(activity);
        textView.setText(str);
        textView.setTextSize(13.5f);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setGravity(Gravity.CENTER);
        int i = (int) (9 * f);
        textView.setPadding(0, i, 0, i);
        if (z3) {
            int parseColor = z ? Color.parseColor(z2 ? "#FF453A" : "#FF3B30") : Color.parseColor(z2 ? "#6FE8BE" : "#128F66");
            textView.setTextColor(z ? -1 : Color.parseColor(z2 ? "#0B0C0E" : "#FFFFFF"));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(10 * f);
            gradientDrawable.setColor(parseColor);
            textView.setBackground(gradientDrawable);
        } else {
            textView.setTextColor(Color.parseColor(z2 ? "#F3F4F6" : "#0E1116"));
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(10 * f);
            gradientDrawable2.setColor(0);
            // The stroke is kept at least 1 px, so at densities below 1 (f = 0.75 gives 0) the
            // outline is still drawn.
            int i2 = (int) (1 * f);
            if (i2 < 1) {
                i2 = 1;
            }
            gradientDrawable2.setStroke(i2, Color.parseColor(z2 ? "#262A31" : "#E4E7EC"));
            textView.setBackground(gradientDrawable2);
        }
        textView.setMinimumHeight((int) (38 * f));
        return textView;
    }
}
