/*
 * Immutable value describing one number stepper: its label, optional bounds, step size, decimal
 * places for input and for display, and disabled state. equals and hashCode cover the same seven
 * fields, so two configs that are equal always hash alike. The fixed width and height take part
 * only in hashCode and toString.
 */
package app.inline;

import app.widget.HashMix;
import cn.dalvovel.xbundleapp.LayoutUtils;

public final class NumberStepperConfig {

    public final String label;

    /**
     * A null min leaves the minus button's result unclamped, and the same holds for a null max and
     * the plus button.
     */
    public final Double min;

    public final Double max;

    /**
     * The amount the minus and plus buttons subtract or add before clamping.
     */
    public final double step;

    public final int decimalForInput;

    public final int decimalForDisplay;

    public final boolean disabled;

    public NumberStepperConfig(String label, Double min, Double max, double step,
                               int decimalForInput, int decimalForDisplay, boolean disabled) {
        M4.j_2.e(label, "label");
        this.label = label;
        this.min = min;
        this.max = max;
        this.step = step;
        this.decimalForInput = decimalForInput;
        this.decimalForDisplay = decimalForDisplay;
        this.disabled = disabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NumberStepperConfig)) {
            return false;
        }
        NumberStepperConfig that = (NumberStepperConfig) other;
        if (!M4.j_2.a(this.label, that.label)) {
            return false;
        }
        if (!M4.j_2.a(this.min, that.min)) {
            return false;
        }
        if (!M4.j_2.a(this.max, that.max)) {
            return false;
        }
        // Double.compare is used instead of ==, so two NaN steps count as equal and 0.0 differs
        // from -0.0.
        if (Double.compare(this.step, that.step) != 0) {
            return false;
        }
        if (this.decimalForInput != that.decimalForInput) {
            return false;
        }
        if (this.decimalForDisplay != that.decimalForDisplay) {
            return false;
        }
        return this.disabled == that.disabled;
    }

    @Override
    public final int hashCode() {
        // label is dereferenced directly here, so hashCode depends on label never being null.
        int result = this.label.hashCode() * 31;
        // A null min or max adds 0 before the multiply by 31.
        result = (result + (this.min == null ? 0 : this.min.hashCode())) * 31;
        result = (result + (this.max == null ? 0 : this.max.hashCode())) * 31;
        result = HashMix.mixDouble(this.step, result, 31);
        result = HashMix.mixInt(this.decimalForInput, result, 31);
        result = HashMix.mixInt(this.decimalForDisplay, result, 31);
        result = LayoutUtils.hashFlagged(result, 31, this.disabled);
        // widthDp (176) and heightDp (44) are constant, as in toString().
        result = HashMix.mixInt(176, result, 31);
        // The height constant is added last with no final multiply by 31. The two constants shift
        // every hash by the same amount, so they do not affect equal-hash guarantees.
        return Integer.hashCode(44) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NumberStepperConfig(label=").append(this.label).append(", min=").append(this.min).append(", max=").append(this.max).append(", step=").append(this.step).append(", decimalForInput=").append(this.decimalForInput).append(", decimalForDisplay=").append(this.decimalForDisplay).append(", disabled=");
        return LayoutUtils.appendFlagAndText(", widthDp=176, heightDp=44)", sb, this.disabled);
    }
}
