/*
 * Picks the light or dark palette for a context and can substitute a custom primary colour.
 */
package app.theme;

import M4.j_2;

import android.content.Context;

public final class ThemeTokenResolver {
    /**
     * When set, forces dark (true) or light (false) regardless of the system; null follows the
     * configuration.
     */
    public static volatile Boolean darkOverride;

    public static ThemeTokens resolveTokens(Context context, Integer num) {
        ThemeTokens themeTokensCopy;
        j_2.e(context, "context");
        Boolean bool = darkOverride;
        // uiMode & 48 isolates the night-mode bits, and 32 means night mode is on.
        boolean zBooleanValue = bool != null ? bool.booleanValue() : (context.getResources().getConfiguration().uiMode & 48) == 32;
        ThemeTokens themeTokens = zBooleanValue ? ThemePalettes.DARK : ThemePalettes.LIGHT;
        if (num == null) {
            return themeTokens;
        }
        int iIntValue = num.intValue();
        // A non-null num yields a new ThemeTokens with num as primary and every other token copied
        // from the chosen palette, so the shared palettes stay as they are.
        themeTokensCopy = new ThemeTokens(iIntValue, themeTokens.success, themeTokens.warning, themeTokens.danger, themeTokens.bgBase, themeTokens.bgContainer, themeTokens.textPrimary, themeTokens.textSecondary, themeTokens.textTertiary, themeTokens.border, themeTokens.fill);
        return themeTokensCopy;
    }
}
