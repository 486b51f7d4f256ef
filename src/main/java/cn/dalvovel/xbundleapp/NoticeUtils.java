/*
 * Shared helpers and static state for on-screen notices. showNotice posts each non-quiet notice to
 * the main looper, and createLabel builds a bold, clickable caption. removeWithAnimation drops a
 * view from activeViews and then runs a mode-11 DispatchingAction for it, either at once or after
 * an exit animation.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class NoticeUtils {
    public static long lastShownAt;
    public static int shownCount;
    public static final ArrayList activeViews = new ArrayList();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int visibleCount;

    public static void removeWithAnimation(View view, boolean z) {
        // activeViews is updated first, so the view stops counting as active while it animates
        // out.
        activeViews.remove(view);
        DispatchingAction menuTap = new DispatchingAction(11, view);
        if (z) {
            menuTap.a();
            return;
        }
        // Without z, the view fades to transparent and moves up by 40% of its height over 260 ms.
        // A 100px-tall view ends at -40px, and the follow-up action runs from the end callback.
        float height = -(((float) view.getHeight()) * 0.4f);
        view.animate().alpha(0.0f).translationY(height).setDuration(260).setInterpolator(new AccelerateInterpolator(1.2f)).withEndAction(new TaskRunnable(12, menuTap)).start();
    }

    public static final TextView createLabel(Activity activity, boolean z, float f, String text, boolean z2, L4.a_2 callback) {
        TextView textview = new TextView(activity);
        textview.setText(text);
        textview.setTextSize(13.0f);
        textview.setTypeface(textview.getTypeface(), Typeface.BOLD);
        Integer num = 4;
        if (!z2) {
            // z2 selects the green pair of colors over the gray pair. z selects the first color of
            // whichever pair is chosen.
            textview.setTextColor(Color.parseColor(z ? "#8E939B" : "#6B7280"));
        } else {
            textview.setTextColor(Color.parseColor(z ? "#6FE8BE" : "#128F66"));
        }
        float f2 = num.floatValue();
        // f scales the padding: top is 4·f, right is scaleBy(f, 18) and bottom is scaleBy(f, 2).
        // With f = 2 the top padding is 8px.
        textview.setPadding(0, (int) (f2 * f), (int) LayoutUtils.scaleBy(f, 18), (int) LayoutUtils.scaleBy(f, 2));
        textview.setOnClickListener(new RunnableClickListener(callback, 19));
        return textview;
    }

    public static void showNotice(Context ctx, WidgetSpec notice) {
        M4.j_2.e(ctx, "ctx");
        // Notices at level "quiet" are dropped. level must be non-null because equals is called on
        // it. All other notices go through the main-looper handler, so callers on any thread can
        // use this.
        if (notice.level.equals("quiet")) {
            return;
        }
        mainHandler.post(new TaskRunnable2(ctx, notice));
    }
}
