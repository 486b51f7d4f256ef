/*
 * Helpers for ripple colour state lists. ensureDefaultColor turns null into a transparent list and
 * warns on API 27 and lower when the default colour is transparent but the enabled-pressed colour
 * is not. isInteractiveState reports whether a state set is enabled and also focused, pressed or
 * hovered.
 */
package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public abstract class RippleColors {
    public static final int[] ENABLED_PRESSED_STATE = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String TAG = RippleColors.class.getSimpleName();

    public static ColorStateList ensureDefaultColor(ColorStateList colorStateList) {
        if (colorStateList == null) {
            // Colour 0 is fully transparent, so a null input gives an invisible ripple.
            return ColorStateList.valueOf(0);
        }
        String str = TAG;
        // Only API 27 and lower trigger the warning; the list is returned unchanged either way.
        if (Build.VERSION.SDK_INT <= 27 && Color.alpha(colorStateList.getDefaultColor()) == 0 && Color.alpha(colorStateList.getColorForState(ENABLED_PRESSED_STATE, 0)) != 0) {
            Log.w(str, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
        }
        return colorStateList;
    }

    public static boolean isInteractiveState(int[] states) {
        boolean enabled = false;
        boolean interactive = false;
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_hovered) {
                interactive = true;
            }
        }
        // For example, {enabled, pressed} gives true, while {pressed} alone or {enabled} alone
        // gives false.
        return enabled && interactive;
    }
}
