/*
 * Immutable set of eleven packed ARGB colour ints for a theme, used by ThemePalettes and
 * ThemeTokenResolver. It has field-by-field equals, a hash combined over all fields and a labelled
 * toString.
 */
package app.theme;

import app.widget.HashMix;

public final class ThemeTokens {
    public final int bgBase;
    public final int bgContainer;
    public final int border;
    public final int danger;
    public final int fill;
    public final int primary;
    public final int success;
    public final int textPrimary;
    public final int textSecondary;
    public final int textTertiary;
    public final int warning;

    public ThemeTokens(int primary, int success, int warning, int danger, int bgBase, int bgContainer, int textPrimary, int textSecondary, int textTertiary, int border, int fill) {
        this.primary = primary;
        this.success = success;
        this.warning = warning;
        this.danger = danger;
        this.bgBase = bgBase;
        this.bgContainer = bgContainer;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.textTertiary = textTertiary;
        this.border = border;
        this.fill = fill;
    }

    @Override
    public final boolean equals(Object obj) {
        // After the identity shortcut, the eleven colours are compared in constructor order, and
        // the first mismatch returns false.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThemeTokens)) {
            return false;
        }
        ThemeTokens themeTokens = (ThemeTokens) obj;
        if (this.primary != themeTokens.primary) {
            return false;
        }
        if (this.success != themeTokens.success) {
            return false;
        }
        if (this.warning != themeTokens.warning) {
            return false;
        }
        if (this.danger != themeTokens.danger) {
            return false;
        }
        if (this.bgBase != themeTokens.bgBase) {
            return false;
        }
        if (this.bgContainer != themeTokens.bgContainer) {
            return false;
        }
        if (this.textPrimary != themeTokens.textPrimary) {
            return false;
        }
        if (this.textSecondary != themeTokens.textSecondary) {
            return false;
        }
        if (this.textTertiary != themeTokens.textTertiary) {
            return false;
        }
        if (this.border != themeTokens.border) {
            return false;
        }
        return this.fill == themeTokens.fill;
    }

    @Override
    public final int hashCode() {
        // The hash starts from primary's hash times 31. Each following colour in constructor order
        // is folded into the running value with HashMix.combine and multiplier 31, and fill's hash
        // is added last.
        return Integer.hashCode(this.fill) + HashMix.combine(this.border, HashMix.combine(this.textTertiary, HashMix.combine(this.textSecondary, HashMix.combine(this.textPrimary, HashMix.combine(this.bgContainer, HashMix.combine(this.bgBase, HashMix.combine(this.danger, HashMix.combine(this.warning, HashMix.combine(this.success, Integer.hashCode(this.primary) * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Colours print as signed decimal ints, not hex; for example, opaque white prints as -1.
        StringBuilder sbF = new StringBuilder("FormAntdThemeTokens(primary=");
        sbF.append(this.primary);
        sbF.append(", success=");
        sbF.append(this.success);
        sbF.append(", warning=");
        sbF.append(this.warning);
        sbF.append(", danger=");
        sbF.append(this.danger);
        sbF.append(", bgBase=");
        sbF.append(this.bgBase);
        sbF.append(", bgContainer=");
        sbF.append(this.bgContainer);
        sbF.append(", textPrimary=");
        sbF.append(this.textPrimary);
        sbF.append(", textSecondary=");
        sbF.append(this.textSecondary);
        sbF.append(", textTertiary=");
        sbF.append(this.textTertiary);
        sbF.append(", border=");
        sbF.append(this.border);
        sbF.append(", fill=");
        return org.bouncycastle.jcajce.provider.digest.a_2.f(sbF, this.fill, ")");
    }
}
