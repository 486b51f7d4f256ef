/*
 * Keeps a colour state list with the configuration it was resolved under and the theme's hashCode
 * rather than the theme itself.
 */
package app.style;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 颜色状态条目，记录配置与主题的哈希值（主题为空时为 0）
 */
public final class ThemedColorState {
    public final ColorStateList colors;
    public final Configuration config;
    public final int themeHash;

    public ThemedColorState(ColorStateList colors, Configuration config, Resources.Theme theme) {
        this.colors = colors;
        this.config = config;
        // A null theme is recorded as 0, so a theme whose hashCode happens to be 0 cannot be told
        // apart from no theme.
        this.themeHash = theme == null ? 0 : theme.hashCode();
    }
}
