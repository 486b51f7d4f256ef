/*
 * Puts many unrelated one-argument callbacks in one class. kind picks the branch, target is cast
 * to the object that branch captured, and obj is cast to the argument type that branch expects, so
 * a mismatched kind, target or argument throws ClassCastException. Branches run only for their
 * side effect return the shared unit value. Kinds 6, 7, 9, 10 and the default return a computed
 * value instead, such as a "name: serialName" label for a descriptor element.
 */
package app.inline;

import app.form.PaletteConfig;
import app.form.FieldRequest;
import formconfig.model.SingleValue;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * One-argument callback whose behaviour is selected by {@code kind}; {@code target} is the
 * captured object the selected branch works on.
 */
public final class SwitchFunction implements L4.l_2 {

    public final Object target;
    public final int kind;

    public SwitchFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object g(Object obj) {
        switch (this.kind) {
            case 0:
                // Text changed: ignored while the view writes the text itself; blank input is reported as null.
                String text = (String) obj;
                M4.j_2.e(text, "text");
                NumberStepperView numberStepperView = (NumberStepperView) this.target;
                if (!numberStepperView.updatingText) {
                    String trimmedText = U4.r_2.e1(text).toString();
                    if (trimmedText.length() <= 0) {
                        trimmedText = null;
                    }
                    // onValueChanged may be unset; in that case the branch only refreshes the
                    // buttons.
                    kotlin.jvm.functions.Function1 function1 = numberStepperView.onValueChanged;
                    if (function1 != null) {
                        function1.invoke(trimmedText);
                    }
                    // Runs after the callback, whether or not a callback was set.
                    numberStepperView.updateButtons();
                }
                return x4.u_2.a;
            case 1:
                // Keeps a leading "#" on the hex input.
                String it = (String) obj;
                M4.j_2.e(it, "text");
                if (it.length() > 0 && !U4.z_2.x0(it, "#", false)) {
                    String colorValue = "#".concat(it);
                    EditText hexInput = (EditText) this.target;
                    hexInput.setText(colorValue);
                    CharSequence text2 = hexInput.getText();
                    // Moves the cursor past the rewritten text; a null getText falls back to
                    // position 0.
                    hexInput.setSelection(text2 != null ? text2.length() : 0);
                }
                return x4.u_2.a;
            case 2:
                ((RecyclerView) this.target).smoothScrollToPosition(((Integer) obj).intValue());
                return x4.u_2.a;
            case 3:
                String text3 = (String) obj;
                FieldRequest fieldState = (FieldRequest) this.target;
                // A null input and a blank result both store null, so value and displayState
                // always agree (displayValue and runtimeValue).
                String trimmedEmpty = text3 != null ? U4.r_2.e1(text3).toString() : null;
                String trimmedValue = (trimmedEmpty == null || trimmedEmpty.length() <= 0) ? null : trimmedEmpty;
                fieldState.displayValue = trimmedValue;
                fieldState.runtimeValue = new SingleValue(trimmedValue);
                return x4.u_2.a;
            case 4:
                // Takes the captured string out of PaletteConfig's static inFlight collection; obj
                // is ignored.
                PaletteConfig.inFlight.remove((String) this.target);
                return x4.u_2.a;
            case 5:
                ((R0.g_2) this.target).l = true;
                return x4.u_2.a;
            case 6:
                return ((U4.k_2) this.target).h(((Integer) obj).intValue());
            case 7:
                kotlinx.serialization.descriptors.SerialDescriptorImpl descriptor = (kotlinx.serialization.descriptors.SerialDescriptorImpl) this.target;
                int index = ((Integer) obj).intValue();
                // index must be a valid element index, or this throws IndexOutOfBoundsException.
                return descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).getSerialName();
            case 8:
                M4.j_2.e((kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder) obj, "$this$buildSerialDescriptor");
                ((kotlinx.serialization.internal.ObjectSerializer) this.target).getClass();
                return x4.u_2.a;
            case 9:
                kotlinx.serialization.internal.PluginGeneratedSerialDescriptor pluginDescriptor = (kotlinx.serialization.internal.PluginGeneratedSerialDescriptor) this.target;
                // Builds the same "name: serialName" label as kind 7, for plugin-generated
                // descriptors. obj is unboxed once for each lookup, and an invalid index fails the
                // same way.
                return pluginDescriptor.getElementName(((Integer) obj).intValue()) + ": " + pluginDescriptor.getElementDescriptor(((Integer) obj).intValue()).getSerialName();
            case 10:
                String key = (String) obj;
                M4.j_2.e(key, "key");
                // A key missing from the map, or mapped to null, gets an empty value before key,
                // "=" and value go to the call below.
                String value = (String) ((Map) this.target).get(key);
                if (value == null) {
                    value = "";
                }
                return org.bouncycastle.jcajce.provider.digest.a_2.d(key, "=", value);
            default:
                // Compares by identity, so a collection that contains itself prints a placeholder
                // instead of recursing into its own toString.
                return obj == ((kotlin.collections.AbstractCollection) this.target) ? "(this Collection)" : String.valueOf(obj);
        }
    }
}
