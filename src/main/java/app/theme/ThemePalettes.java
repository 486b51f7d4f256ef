/*
 * Two fixed palettes of theme colour tokens, light and dark, built once in the static initializer
 * from hex strings.
 */
package app.theme;

import android.graphics.Color;

public abstract class ThemePalettes {
    public static final ThemeTokens DARK;
    public static final ThemeTokens LIGHT;

    static {
        // Argument order follows the ThemeTokens constructor: primary, success, warning, danger,
        // bgBase, bgContainer, the three text colours, border, fill.
        LIGHT = new ThemeTokens(Color.parseColor("#1677FF"), Color.parseColor("#00B578"), Color.parseColor("#FF8F1F"), Color.parseColor("#FF3141"), Color.parseColor("#F5F5F5"), Color.parseColor("#FFFFFF"), Color.parseColor("#171717"), Color.parseColor("#666666"), Color.parseColor("#999999"), Color.parseColor("#E5E6EB"), Color.parseColor("#F2F3F5"));
        DARK = new ThemeTokens(Color.parseColor("#3B8CFF"), Color.parseColor("#26C281"), Color.parseColor("#FFB240"), Color.parseColor("#FF5A5F"), Color.parseColor("#0F1115"), Color.parseColor("#171A21"), Color.parseColor("#F5F5F5"), Color.parseColor("#C9CDD4"), Color.parseColor("#8B9099"), Color.parseColor("#2A2F3A"), Color.parseColor("#232834"));
    }
}
