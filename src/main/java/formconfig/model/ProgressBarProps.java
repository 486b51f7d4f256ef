/*
 * Holds four optional string settings, max, min, step and decimal, which are built only through
 * the mask constructor that ProgressBarPropsSerializer calls. A field whose bit is clear is null,
 * and equals, hashCode and toString cover all four fields.
 */
package formconfig.model;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressBarProps {
    public static final ProgressBarPropsCompanion Companion = new ProgressBarPropsCompanion();
    public final String max;
    public final String min;
    public final String step;
    public final String decimal;

    /**
     * Bits 1, 2, 4 and 8 map to max, min, step and decimal. A mask of 5 keeps max and step and
     * sets min and decimal to null whatever was passed; a mask of 0 leaves every field null.
     */
    public ProgressBarProps(int i, String str, String str2, String str3, String str4) {
        if ((i & 1) == 0) {
            this.max = null;
        } else {
            this.max = str;
        }
        if ((i & 2) == 0) {
            this.min = null;
        } else {
            this.min = str2;
        }
        if ((i & 4) == 0) {
            this.step = null;
        } else {
            this.step = str3;
        }
        if ((i & 8) == 0) {
            this.decimal = null;
        } else {
            this.decimal = str4;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProgressBarProps)) {
            return false;
        }
        ProgressBarProps progressBarProps = (ProgressBarProps) other;
        if (!Intrinsics.areEqual(this.max, progressBarProps.max)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.min, progressBarProps.min)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.step, progressBarProps.step)) {
            return false;
        }
        return Intrinsics.areEqual(this.decimal, progressBarProps.decimal);
    }

    @Override
    public int hashCode() {
        // Combines the four fields with a multiplier of 31, counting a null field as 0, so objects
        // that are equal by equals get equal hashes. An object with every field null hashes to 0.
        String str = this.max;
        int hashCode = str == null ? 0 : str.hashCode();
        String str2 = this.min;
        int hashCode2 = (hashCode * 31) + (str2 == null ? 0 : str2.hashCode());
        String str3 = this.step;
        int hashCode3 = ((hashCode2 * 31) + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.decimal;
        return hashCode3 + (str4 == null ? 0 : str4.hashCode());
    }

    @Override
    public String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("ProgressBarProps(max=").append(this.max)
                .append(", min=").append(this.min).append(", step=").append(this.step).append(", decimal="), this.decimal, ")");
    }
}
