package app.form;

import formconfig.model.ComponentConfig;
import formconfig.model.ComponentValue;

/**
 * One row of a form page: the field's key and config, whether it is required, and its mutable
 * state (current value, the text shown for it, a fallback text and the error shown under it).
 */
public final class FieldRequest {
    public final String key;
    public final boolean required;
    public final ComponentConfig config;
    public String displayValue;
    public ComponentValue runtimeValue;
    public String fallbackValue;
    public String error;

    public FieldRequest(String key, boolean required, ComponentConfig config, String displayValue, ComponentValue runtimeValue) {
        this.key = key;
        this.required = required;
        this.config = config;
        this.displayValue = displayValue;
        this.runtimeValue = runtimeValue;
    }
}
