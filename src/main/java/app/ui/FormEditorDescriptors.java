package app.ui;

import app.form.FormComponentDescriptors;
import formconfig.model.ComponentType;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Builds, once when the class initializes, a lookup table from ComponentType to
 * FormEditorDescriptor. Each entry copies requiresValueBeforeConfirm from FormComponentDescriptors
 * for the same type and adds a render function.
 */
public abstract class FormEditorDescriptors {
    /**
     * Fourteen component types have entries. FormEditorView looks a type up with getValue, so
     * binding any type missing here throws NoSuchElementException. The field is typed Object, so
     * callers cast it to Map. A new component type needs both an entry here and a descriptor in
     * FormComponentDescriptors, because each flag is read from there.
     */
    public static final Object descriptors = MapsKt.mapOf(new Pair<>(ComponentType.textInput, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.textInput).requiresValueBeforeConfirm, new C4.b_2(2))), new Pair<>(ComponentType.numberInput, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.numberInput).requiresValueBeforeConfirm, new C4.b_2(11))), new Pair<>(ComponentType.datePicker, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.datePicker).requiresValueBeforeConfirm, new C4.b_2(12))), new Pair<>(ComponentType.timePicker, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.timePicker).requiresValueBeforeConfirm, new C4.b_2(13))), new Pair<>(ComponentType.switchComponent, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.switchComponent).requiresValueBeforeConfirm, new C4.b_2(14))), new Pair<>(ComponentType.progressBar, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.progressBar).requiresValueBeforeConfirm, new C4.b_2(15))), new Pair<>(ComponentType.colorPicker, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.colorPicker).requiresValueBeforeConfirm, new C4.b_2(3))), new Pair<>(ComponentType.radio, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.radio).requiresValueBeforeConfirm, new C4.b_2(4))), new Pair<>(ComponentType.select, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.select).requiresValueBeforeConfirm, new C4.b_2(5))), new Pair<>(ComponentType.checkBox, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.checkBox).requiresValueBeforeConfirm, new C4.b_2(6))), new Pair<>(ComponentType.searchSelect, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.searchSelect).requiresValueBeforeConfirm, new C4.b_2(7))), new Pair<>(ComponentType.cascader, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.cascader).requiresValueBeforeConfirm, new C4.b_2(8))), new Pair<>(ComponentType.dynamicCascader, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.dynamicCascader).requiresValueBeforeConfirm, new C4.b_2(9))), new Pair<>(ComponentType.imageSelect, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.imageSelect).requiresValueBeforeConfirm, new C4.b_2(10))));
}
