/*
 * Pairs a form component's must-have-a-value-before-confirm flag with the render function that
 * builds its editor. Equality, hashing and text output cover both fields.
 */
package app.ui;

import kotlin.jvm.functions.Function2;

public final class FormEditorDescriptor {
    /**
     * When true, the confirm step needs at least one non-blank entry.
     */
    public final boolean requiresValueBeforeConfirm;
    /**
     * FormEditorView calls this with itself and the current EditorSessionState.
     */
    public final Function2 render;

    public FormEditorDescriptor(boolean z, Function2 render) {
        this.requiresValueBeforeConfirm = z;
        this.render = render;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormEditorDescriptor)) {
            return false;
        }
        FormEditorDescriptor formEditorDescriptor = (FormEditorDescriptor) other;
        return this.requiresValueBeforeConfirm == formEditorDescriptor.requiresValueBeforeConfirm && this.render.equals(formEditorDescriptor.render);
    }

    @Override
    public final int hashCode() {
        return (Boolean.hashCode(this.requiresValueBeforeConfirm) * 31) + this.render.hashCode();
    }

    @Override
    public final String toString() {
        return "FormEditorDescriptor(requiresValueBeforeConfirm=" + this.requiresValueBeforeConfirm + ", render=" + this.render + ")";
    }
}
