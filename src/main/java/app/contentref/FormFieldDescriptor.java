/*
 * Describes one form field: its key, whether it is required, and the ComponentConfig that renders
 * it, with type, label and desc copied out of that config when the object is built. disabled comes
 * from the caller unless bit 64 of the mask is set, in which case ViewUtils.isTrueString reads it
 * from component.disable. The three-argument constructor always takes that second path. The copied
 * values are snapshots, so later changes to the component do not reach this descriptor.
 */
package app.contentref;

import compat.ViewUtils;
import formconfig.model.ComponentConfig;
import formconfig.model.ComponentType;
import kotlin.jvm.internal.Intrinsics;

public final class FormFieldDescriptor {
    public final String key;
    public final boolean required;
    public final ComponentConfig component;
    public final ComponentType type;
    public final String label;
    public final String desc;
    public final boolean disabled;

    // bit 64 of mask: derive disabled from the component
    public FormFieldDescriptor(
            String key,
            boolean required,
            ComponentConfig component,
            boolean disabled,
            int mask) {
        // The component is dereferenced here, before the checks below, so a null component fails
        // with NullPointerException at this line.
        ComponentType type = component.type;
        String label = component.label;
        String desc = component.desc;
        // Only bit 64 is read. With the bit clear the argument wins: mask 0 with disabled true
        // gives true, whatever component.disable says.
        boolean isDisabled = (mask & 64) != 0 ? ViewUtils.isTrueString(component.disable) : disabled;
        M4.j_2.e(key, "key");
        M4.j_2.e(component, "component");
        M4.j_2.e(type, "type");
        M4.j_2.e(label, "label");

        this.key = key;
        this.required = required;
        this.component = component;
        this.type = type;
        this.label = label;
        this.desc = desc;
        this.disabled = isDisabled;
    }

    // Kotlin callers' form: disabled derived from the component.
    public FormFieldDescriptor(String key, boolean required, ComponentConfig component) {
        // The false argument is never used, because mask 64 makes disabled come from
        // component.disable.
        this(key, required, component, false, 64);
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FormFieldDescriptor)) return false;

        FormFieldDescriptor that = (FormFieldDescriptor) other;
        if (!Intrinsics.areEqual(this.key, that.key)) return false;
        if (this.required != that.required) return false;
        if (!Intrinsics.areEqual(this.component, that.component)) return false;
        if (this.type != that.type) return false;
        if (!Intrinsics.areEqual(this.label, that.label)) return false;
        if (!Intrinsics.areEqual(this.desc, that.desc)) return false;
        if (this.disabled != that.disabled) return false;

        return true;
    }

    public int hashCode() {
        // desc is the only field hashed behind a null guard. key, component, type and label are
        // dereferenced directly and throw NullPointerException here if null.
        int result = this.key.hashCode();
        result = 31 * result + Boolean.hashCode(this.required);
        result = 31 * result + this.component.hashCode();
        result = 31 * result + this.type.hashCode();
        result = 31 * result + this.label.hashCode();
        result = 31 * result + (this.desc == null ? 0 : this.desc.hashCode());
        result = 31 * result + Boolean.hashCode(this.disabled);

        return result;
    }

    public String toString() {
        return "FormFieldDescriptor(key="
                + this.key
                + ", required="
                + this.required
                + ", component="
                + this.component
                + ", type="
                + this.type
                + ", label="
                + this.label
                + ", desc="
                + this.desc
                + ", disabled="
                + this.disabled
                + ")";
    }
}
