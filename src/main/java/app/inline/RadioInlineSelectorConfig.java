/*
 * Holds the immutable state of an inline radio selector: the options, the selected value, an
 * enabled flag and an optional accent, with equality and hashing over all four. When a pick is
 * applied, ActionTask builds a new instance with the same items rather than changing this one.
 */
package app.inline;

import java.util.List;

import formconfig.model.OptionItem;

import kotlin.jvm.internal.Intrinsics;
import cn.dalvovel.xbundleapp.LayoutUtils;

public final class RadioInlineSelectorConfig {
    public final Integer accentColor;
    public final boolean enabled;
    /**
     * May be null in equals and hashCode. items must not be null there, because its hashCode is
     * called directly.
     */
    public final String selectedValue;

    public final List<OptionItem> items;

    public RadioInlineSelectorConfig(List<OptionItem> items, String selectedValue, boolean enabled, Integer accentColor) {
        this.items = items;
        this.selectedValue = selectedValue;
        this.enabled = enabled;
        this.accentColor = accentColor;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RadioInlineSelectorConfig)) {
            return false;
        }
        RadioInlineSelectorConfig radioInlineSelectorConfig = (RadioInlineSelectorConfig) obj;
        // List equality compares the items element by element, in order.
        return Intrinsics.areEqual(this.items, radioInlineSelectorConfig.items) && Intrinsics.areEqual(this.selectedValue, radioInlineSelectorConfig.selectedValue) && this.enabled == radioInlineSelectorConfig.enabled && Intrinsics.areEqual(this.accentColor, radioInlineSelectorConfig.accentColor);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int itemsHash = this.items.hashCode() * 31;
        String str = this.selectedValue;
        int hash = LayoutUtils.hashBoolean((itemsHash + (str == null ? 0 : str.hashCode())) * 31, 31, this.enabled) + (this.accentColor != null ? this.accentColor.hashCode() : 0);
        return hash;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "RadioInlineSelectorConfig(items=" + this.items + ", selectedValue=" + this.selectedValue + ", enabled=" + this.enabled + ", accentColor=" + this.accentColor + ")";
    }
}
