package app.inline;

import java.util.List;

import formconfig.model.OptionItem;

/**
 * State of an inline multi-select: the options, the values picked (in pick order), the most that
 * may be picked (null or below 1 = no limit), whether it takes input, and the theme colour.
 */
public final class CheckBoxInlineSelectorConfig {
    public final List<OptionItem> items;
    public final List<String> selectedValues;
    public final Integer maxCount;
    public final boolean enabled;
    public final Integer accentColor;

    public CheckBoxInlineSelectorConfig(List<OptionItem> items, List<String> selectedValues, Integer maxCount,
            boolean enabled, Integer accentColor) {
        this.items = items;
        this.selectedValues = selectedValues;
        this.maxCount = maxCount;
        this.enabled = enabled;
        this.accentColor = accentColor;
    }
}
