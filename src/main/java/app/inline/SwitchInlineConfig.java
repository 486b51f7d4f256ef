/*
 * Holds the immutable state that InlineSwitchView.bind reads: checked, enabled and an optional
 * accent color. text is set only by its initializer and is shown as the switch text. Equality and
 * hashing cover all four fields.
 */
package app.inline;

import kotlin.jvm.internal.Intrinsics;
import cn.dalvovel.xbundleapp.LayoutUtils;

public final class SwitchInlineConfig {

    /**
     * Null makes bind fall back to the theme's colorPrimary.
     */
    public final Integer accentColor;

    public final boolean checked;

    public final boolean enabled;
    public final String text = "";

    public SwitchInlineConfig(boolean checked, boolean enabled, Integer accentColor) {
        this.checked = checked;
        this.enabled = enabled;
        this.accentColor = accentColor;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SwitchInlineConfig)) {
            return false;
        }
        SwitchInlineConfig switchInlineConfig = (SwitchInlineConfig) obj;
        return this.checked == switchInlineConfig.checked && this.enabled == switchInlineConfig.enabled && Intrinsics.areEqual(this.accentColor, switchInlineConfig.accentColor) && Intrinsics.areEqual(this.text, switchInlineConfig.text);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int hash = LayoutUtils.hashBoolean(Boolean.hashCode(this.checked) * 31, 31, this.enabled);
        Integer num = this.accentColor;
        int accentHash = (hash + (num == null ? 0 : num.hashCode())) * 31;
        // text is added last without a multiplier, after the accent hash has been multiplied by
        // 31.
        return this.text.hashCode() + accentHash;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "SwitchInlineConfig(checked=" + this.checked + ", enabled=" + this.enabled + ", accentColor=" + this.accentColor + ", text=" + this.text + ")";
    }
}
