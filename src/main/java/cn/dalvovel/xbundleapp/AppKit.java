package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkManager;

import java.util.List;

/**
 * The steps other screens ask of the home screen: the wishes the Mine tab lists and their status
 * check, the reset after a privacy revoke, the opening of one of its pages by name, and the sizing
 * of its bottom sheets. One instance, reached as shared, navigator and updateChecker.
 */
public final class AppKit {
    public static final AppKit shared = new AppKit();
    public static final AppKit navigator = shared;
    public static final AppKit updateChecker = shared;

    private AppKit() {
    }

    /** The wishes this device submitted, which the Mine tab lists (empty: no list). */
    public static List<String> loadItems(Context context) {
        return AppHelper.readWishIds(context);
    }

    /**
     * After the privacy consent is revoked: no background work of the app runs any more (widget
     * heartbeat and watchdog, alert and sync jobs).
     */
    public static void reset(AppKit self, Context context) {
        WidgetRefreshScheduler.cancelAll(context);
        WorkManager.getInstance(context).cancelAllWork();
    }

    /** Sizes a bottom sheet's scrolling part after the insets changed (LayoutRunnable); see AppHelper.layoutPanels. */
    public static void layoutPanels(float density, int maxHeight, int minHeight, M4.p_2 navBottom, M4.p_2 imeBottom,
            android.widget.LinearLayout header, android.widget.LinearLayout bottomBar, android.widget.LinearLayout sheet,
            android.widget.LinearLayout content, android.widget.ScrollView scroll, android.widget.FrameLayout host) {
        AppHelper.layoutPanels(density, maxHeight, minHeight, navBottom, imeBottom, header, bottomBar, sheet, content, scroll, host);
    }

    /** Checks the status of the submitted wishes, at most every six hours (ActionInvoker's wish check). */
    public final void check(Context context) {
        new ActionInvoker(context, 3).g(Boolean.TRUE);
    }

    /**
     * The home screen on the page named page: "boards", "widgets" and "dashboard" are its
     * dashboard tab, "sources" and "mine" the tabs of those names (MainActivity's "tab" extra).
     */
    public static void navigate(AppKit navigator, Activity activity, String page, int defaults) {
        String tab = "sources".equals(page) || "mine".equals(page) ? page : "dashboard";
        Intent intent = new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("tab", tab);
        activity.startActivity(intent);
    }
}
