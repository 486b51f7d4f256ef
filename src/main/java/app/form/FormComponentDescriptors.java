/*
 * Maps each supported ComponentType to its FormComponentDescriptor in a fixed table built once at
 * class load. Callers look a type up through descriptorOf instead of reading the table directly.
 */
package app.form;

import java.util.Map;

import formconfig.model.ComponentType;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/** Layout traits of each form component type. */
public abstract class FormComponentDescriptors {
    /**
     * Holds fourteen entries. Examples: numberInput is inline and needs a value before confirm,
     * datePicker is neither, progressBar is inline but needs no value, and select needs a value
     * but is not inline.
     */
    public static final Object DESCRIPTORS = y4.w_2.H0(new Pair[]{new Pair(ComponentType.textInput, new FormComponentDescriptor(false, true)), new Pair(ComponentType.numberInput, new FormComponentDescriptor(true, true)), new Pair(ComponentType.datePicker, new FormComponentDescriptor(false, false)), new Pair(ComponentType.timePicker, new FormComponentDescriptor(false, false)), new Pair(ComponentType.colorPicker, new FormComponentDescriptor(false, true)), new Pair(ComponentType.progressBar, new FormComponentDescriptor(true, false)), new Pair(ComponentType.switchComponent, new FormComponentDescriptor(true, false)), new Pair(ComponentType.radio, new FormComponentDescriptor(true, true)), new Pair(ComponentType.checkBox, new FormComponentDescriptor(true, true)), new Pair(ComponentType.select, new FormComponentDescriptor(false, true)), new Pair(ComponentType.imageSelect, new FormComponentDescriptor(true, true)), new Pair(ComponentType.searchSelect, new FormComponentDescriptor(false, true)), new Pair(ComponentType.cascader, new FormComponentDescriptor(false, true)), new Pair(ComponentType.dynamicCascader, new FormComponentDescriptor(false, true))});

    public static FormComponentDescriptor descriptorOf(ComponentType type) {
        // A null type fails here. Otherwise the type is looked up in DESCRIPTORS, used as a Map.
        Intrinsics.checkNotNullParameter(type, "type");
        return (FormComponentDescriptor) y4.w_2.C0(type, (Map) DESCRIPTORS);
    }
}
