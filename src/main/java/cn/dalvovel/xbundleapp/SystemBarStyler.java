/*
 * Styles an activity window's status and navigation bars. applySystemBars records the requested
 * dark flag for each Window and sets colours and cutout mode by API level. It then calls
 * refreshSystemBars, which picks the bar appearance from the stored flag or the theme name.
 * Because windowStates has weak keys, a window's record goes away once the window itself is
 * collected.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.WeakHashMap;

public final class SystemBarStyler {
    public static final WeakHashMap windowStates = new WeakHashMap();

    public static void applySystemBars(Activity activity, Boolean bool, int i) {
        M4.j_2.e(activity, "activity");
        Window window = activity.getWindow();
        windowStates.put(window, new ThemeStyle(bool));
        com.bumptech.glide.d_2.x0(window, false);
        int i2 = Build.VERSION.SDK_INT;
        if (i2 < 35) {
            window.setStatusBarColor(i);
            window.setNavigationBarColor(i);
        }
        if (28 <= i2 && i2 < 35) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            ViewTweaks.setDisplayCutoutMode(attributes, i2 >= 30 ? 3 : 1);
            window.setAttributes(attributes);
        }
        if (i2 >= 29) {
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }
        refreshSystemBars(activity);
    }

    // Bit 2 of the mask means the dark flag was not given; bars become transparent.
    public static void applyTransparentSystemBars(Activity activity, Boolean bool, int i) {
        applySystemBars(activity, (i & 2) != 0 ? null : bool, 0);
    }

    /** Called as apply(activity, dark, mask): the same as applyTransparentSystemBars. */
    public static void apply(Activity activity, Boolean bool, int i) {
        applyTransparentSystemBars(activity, bool, i);
    }

    public static void refreshSystemBars(Activity activity) {
        M4.j_2.e(activity, "activity");
        Window window = activity.getWindow();
        // Before the decor view exists the call returns without changes, so getDecorView below
        // never runs on a window without one.
        if (window.peekDecorView() == null) {
            return;
        }
        // A stored record whose dark flag is null still counts as present. The bar appearance then
        // follows the theme name, and the default colours below are not applied.
        ThemeStyle themeStyle = (ThemeStyle) windowStates.get(window);
        Boolean bool = themeStyle != null ? themeStyle.dark : null;
        boolean equals = bool != null ? bool.booleanValue() : ThemeSettings.themeName(activity).equals("dark");
        // Default colours apply only to windows that never passed through applySystemBars, so
        // colours set there are not overwritten here.
        if (themeStyle == null) {
            int color;
            if (activity instanceof SyncScanActivity) {
                color = -16777216;
            } else {
                color = Color.parseColor(equals ? "#0B0C0E" : "#F5F6F8");
            }
            if (Build.VERSION.SDK_INT < 35) {
                window.setStatusBarColor(color);
                window.setNavigationBarColor(color);
            }
        }
        View decorView = window.getDecorView();
        // The controller picks its implementation by API level: 35 and above, 30 to 34, or below 30.
        androidx.core.view.WindowInsetsControllerCompat controller = new androidx.core.view.WindowInsetsControllerCompat(window, decorView);
        // Light bar appearance is requested exactly when the window is not dark.
        controller.setAppearanceLightStatusBars(!equals);
        controller.setAppearanceLightNavigationBars(!equals);
    }
}
