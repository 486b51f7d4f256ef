/*
 * Immutable pair of two layout flags with equality, hashing and a text form based on their values,
 * so two descriptors with the same flags can be used interchangeably as keys.
 */
package app.form;

import cn.dalvovel.xbundleapp.LayoutUtils;

public final class FormComponentDescriptor {
    public final boolean inlineInGroup;
    public final boolean requiresValueBeforeConfirm;

    public FormComponentDescriptor(boolean z2, boolean z3) {
        this.inlineInGroup = z2;
        this.requiresValueBeforeConfirm = z3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FormComponentDescriptor)) {
            return false;
        }
        FormComponentDescriptor formComponentDescriptor = (FormComponentDescriptor) obj;
        // Two descriptors are equal only when both flags match; any other object type is never
        // equal.
        if (this.inlineInGroup != formComponentDescriptor.inlineInGroup) {
            return false;
        }
        return this.requiresValueBeforeConfirm == formComponentDescriptor.requiresValueBeforeConfirm;
    }

    @Override
    public final int hashCode() {
        // Example: inlineInGroup true and requiresValueBeforeConfirm false give 1237 + 1231 * 31 =
        // 39398, since Boolean.hashCode returns 1231 for true and 1237 for false.
        return Boolean.hashCode(this.requiresValueBeforeConfirm) + (Boolean.hashCode(this.inlineInGroup) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sbX = new StringBuilder("FormComponentDescriptor(inlineInGroup=");
        sbX.append(this.inlineInGroup);
        sbX.append(", requiresValueBeforeConfirm=");
        return LayoutUtils.appendFlagAndText(")", sbX, this.requiresValueBeforeConfirm);
    }
}
