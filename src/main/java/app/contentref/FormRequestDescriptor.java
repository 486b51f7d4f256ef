/*
 * Describes a whole form request: a layout mode, the ContainerType that hosts it, optional title,
 * description, confirm text and theme color, and the list of fields. Instances are immutable
 * holders compared, hashed and printed field by field. hashCode dereferences mode, container and
 * fields directly, so those three must be non-null before the object is hashed or used as a key.
 * The four strings may be null and then add 0 to the hash.
 */
package app.contentref;

import formconfig.model.ContainerType;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FormRequestDescriptor {
    public final LayoutMode mode;
    public final ContainerType container;
    public final String title;
    public final String desc;
    public final String confirmText;
    public final String themeColor;
    /**
     * A raw List with no element type enforced here. Equality uses the list's own equals, which
     * for standard lists depends on element order, so the same fields in another order make a
     * different request.
     */
    public final List fields;

    public FormRequestDescriptor(
            LayoutMode mode,
            ContainerType container,
            String title,
            String desc,
            String confirmText,
            String themeColor,
            List fields) {
        M4.j_2.e(container, "container");

        this.mode = mode;
        this.container = container;
        this.title = title;
        this.desc = desc;
        this.confirmText = confirmText;
        this.themeColor = themeColor;
        this.fields = fields;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FormRequestDescriptor)) return false;

        FormRequestDescriptor that = (FormRequestDescriptor) other;
        // LayoutMode is an enum, so the reference comparison is exact equality.
        if (this.mode != that.mode) return false;
        if (this.container != that.container) return false;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.desc, that.desc)) return false;
        if (!Intrinsics.areEqual(this.confirmText, that.confirmText)) return false;
        if (!Intrinsics.areEqual(this.themeColor, that.themeColor)) return false;
        if (!Intrinsics.areEqual(this.fields, that.fields)) return false;

        return true;
    }

    public int hashCode() {
        // Folds the fields with multiplier 31 in declaration order. A null mode or fields list
        // throws here, while a null string adds 0.
        int result = this.mode.hashCode();
        result = 31 * result + this.container.hashCode();
        result = 31 * result + (this.title == null ? 0 : this.title.hashCode());
        result = 31 * result + (this.desc == null ? 0 : this.desc.hashCode());
        result = 31 * result + (this.confirmText == null ? 0 : this.confirmText.hashCode());
        result = 31 * result + (this.themeColor != null ? this.themeColor.hashCode() : 0);
        result = 31 * result + this.fields.hashCode();

        return result;
    }

    public String toString() {
        return "FormRequestDescriptor(mode="
                + this.mode
                + ", container="
                + this.container
                + ", title="
                + this.title
                + ", desc="
                + this.desc
                + ", confirmText="
                + this.confirmText
                + ", themeColor="
                + this.themeColor
                + ", fields="
                + this.fields
                + ")";
    }
}
