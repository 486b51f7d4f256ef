/*
 * Holds a slider's immutable range, optional step, decimal places, disabled flag and optional
 * color, with equality and hashing over all six fields. ProgressSlider reads it in bind, and
 * ProgressSliderListener reads it on every change.
 */
package app.inline;

import kotlin.jvm.internal.Intrinsics;
import app.widget.HashMix;
import cn.dalvovel.xbundleapp.LayoutUtils;

public final class ProgressSliderConfig {
    public final double min;
    public final double max;
    /**
     * Null or non-positive turns off snapping in snapToStep.
     */
    public final Double step;
    public final int decimal;
    public final boolean disabled;
    /**
     * Passed unchanged to ThemeTokenResolver.resolveTokens, including when null.
     */
    public final Integer primaryColor;

    public ProgressSliderConfig(double min, double max, Double step, int decimal, boolean disabled, Integer primaryColor) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.decimal = decimal;
        this.disabled = disabled;
        this.primaryColor = primaryColor;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProgressSliderConfig)) {
            return false;
        }
        ProgressSliderConfig progressSliderConfig = (ProgressSliderConfig) obj;
        // Doubles are compared with Double.compare, so NaN equals NaN but 0.0 and -0.0 differ,
        // consistent with Double.hashCode in hashCode.
        return Double.compare(this.min, progressSliderConfig.min) == 0 && Double.compare(this.max, progressSliderConfig.max) == 0 && Intrinsics.areEqual(this.step, progressSliderConfig.step) && this.decimal == progressSliderConfig.decimal && this.disabled == progressSliderConfig.disabled && Intrinsics.areEqual(this.primaryColor, progressSliderConfig.primaryColor);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines the fields in declaration order with multiplier 31; a null step or primaryColor
        // contributes 0.
        int hashCode = Double.hashCode(this.min) * 31;
        int maxHash = HashMix.hashDouble(this.max, hashCode, 31);
        Double step = this.step;
        int hash = LayoutUtils.hashBoolean(HashMix.hashInt(this.decimal, (maxHash + (step == null ? 0 : step.hashCode())) * 31, 31), 31, this.disabled) + (this.primaryColor != null ? this.primaryColor.hashCode() : 0);
        return hash;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "ProgressSliderConfig(min=" + this.min + ", max=" + this.max + ", step=" + this.step + ", decimal=" + this.decimal + ", disabled=" + this.disabled + ", primaryColor=" + this.primaryColor + ")";
    }
}
