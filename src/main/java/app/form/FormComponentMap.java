/*
 * Holds a component config together with optional label and value maps.
 */
package app.form;

import java.util.LinkedHashMap;
import java.util.Map;

import formconfig.model.ComponentConfig;
import kotlin.jvm.internal.Intrinsics;

public final class FormComponentMap {
    public final ComponentConfig component;
    public final Map labelMap;
    public final Map valueMap;

    public FormComponentMap(ComponentConfig componentConfig, LinkedHashMap labelMap, LinkedHashMap valueMap, int i2) {
        Intrinsics.checkNotNullParameter(componentConfig, "component");
        // Bit 2 of the mask drops the label map and bit 4 drops the value map. For example, a mask
        // of 6 keeps only the component and a mask of 0 keeps both maps.
        labelMap = (i2 & 2) != 0 ? null : labelMap;
        valueMap = (i2 & 4) != 0 ? null : valueMap;
        this.component = componentConfig;
        this.labelMap = labelMap;
        this.valueMap = valueMap;
    }
}
