/*
 * Records a committed field value with its optional display text and display image. Equality and
 * hashing cover all three parts, so two commits are equal only when value, text and image all
 * match.
 */
package app.form;

import formconfig.model.ComponentValue;
import kotlin.jvm.internal.Intrinsics;

public final class FormFieldCommit {
    public final ComponentValue value;
    public final String display;
    public final String displayImage;

    public FormFieldCommit(ComponentValue value, String display, String displayImage) {
        this.value = value;
        this.display = display;
        this.displayImage = displayImage;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FormFieldCommit)) {
            return false;
        }
        FormFieldCommit other = (FormFieldCommit) obj;
        ComponentValue c2 = other.value;
        // Intrinsics.areEqual compares null-safely, so two commits whose display texts are both
        // null are equal.
        if (!Intrinsics.areEqual(this.value, c2)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.display, other.display)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayImage, other.displayImage)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // value is used without a null check, so it must be non-null for hashing, while each null
        // string counts as 0. Example: with both strings null, the hash is value.hashCode() * 961.
        int iHashCode = this.value.hashCode() * 31;
        String str = this.display;
        int iHashCode2 = (iHashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.displayImage;
        return iHashCode2 + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder y2 = new StringBuilder("FormFieldCommit(value=");
        y2.append(this.value);
        y2.append(", display=");
        y2.append(this.display);
        y2.append(", displayImage=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(y2, this.displayImage, ")");
    }
}
