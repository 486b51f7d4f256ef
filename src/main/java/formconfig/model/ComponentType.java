/*
 * Lists every component kind a form can declare; the declaration order must stay in step with the
 * serial-name table in LazyFactory case 0.
 */
package formconfig.model;

public enum ComponentType {
    textInput,
    numberInput,
    datePicker,
    timePicker,
    colorPicker,
    progressBar,
    /**
     * Written and read as "switch" in serialized form, through entry 6 of that table.
     */
    switchComponent,
    radio,
    checkBox,
    select,
    imageSelect,
    searchSelect,
    cascader,
    dynamicCascader;

    public static final ComponentTypeCompanion Companion = new ComponentTypeCompanion();
    public static final Object lazySerializer = x4.a_2.c(kotlin.LazyThreadSafetyMode.PUBLICATION, new LazyFactory(0));
}
