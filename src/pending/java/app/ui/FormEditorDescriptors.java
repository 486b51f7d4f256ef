package app.ui;

import app.form.FormComponentDescriptors;
import app.form.field.FieldRenderer;
import formconfig.model.ComponentType;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class FormEditorDescriptors {
    /**
     * Lookup from ComponentType to its editor. Each requiresValue flag is copied once, at class
     * initialisation, from FormComponentDescriptors. The field is typed Object, so readers cast it
     * to Map. A type absent from the map makes setupEditorUI throw NoSuchElementException. The
     * FieldRenderer argument chooses which renderer variant draws that type.
     */
    public static final Object descriptors = MapsKt.mapOf(new Pair<>(ComponentType.textInput, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.textInput).requiresValue, new FieldRenderer(2))), new Pair<>(ComponentType.numberInput, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.numberInput).requiresValue, new FieldRenderer(11))), new Pair<>(ComponentType.datePicker, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.datePicker).requiresValue, new FieldRenderer(12))), new Pair<>(ComponentType.timePicker, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.timePicker).requiresValue, new FieldRenderer(13))), new Pair<>(ComponentType.switchComponent, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.switchComponent).requiresValue, new FieldRenderer(14))), new Pair<>(ComponentType.progressBar, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.progressBar).requiresValue, new FieldRenderer(15))), new Pair<>(ComponentType.colorPicker, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.colorPicker).requiresValue, new FieldRenderer(3))), new Pair<>(ComponentType.radio, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.radio).requiresValue, new FieldRenderer(4))), new Pair<>(ComponentType.select, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.select).requiresValue, new FieldRenderer(5))), new Pair<>(ComponentType.checkBox, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.checkBox).requiresValue, new FieldRenderer(6))), new Pair<>(ComponentType.searchSelect, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.searchSelect).requiresValue, new FieldRenderer(7))), new Pair<>(ComponentType.cascader, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.cascader).requiresValue, new FieldRenderer(8))), new Pair<>(ComponentType.dynamicCascader, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.dynamicCascader).requiresValue, new FieldRenderer(9))), new Pair<>(ComponentType.imageSelect, new FormEditorDescriptor(FormComponentDescriptors.descriptorOf(ComponentType.imageSelect).requiresValue, new FieldRenderer(10))));
}
