/*
 * Binds a list of FieldRequest form items to RecyclerView rows. Each row shows a label, with a
 * coloured asterisk when the item is required, an optional description, a summary of the current
 * value, an optional image or colour swatch, an error hint and an add button. Items whose
 * component descriptor is marked inline-in-group instead get an editor that bindInlineEditor
 * builds into the row's child container, and that editor can write picks back through
 * valueUpdater. Option lookups decoded from props are cached in valueCache by item key and reused
 * while the item's config object stays the same. clearError, applyValues and updateItem change
 * FieldRequest state in the shared items list, then go through refreshItem, which relies on the
 * recyclerView reference kept by the attach and detach callbacks.
 */
package app.form;

import android.view.Gravity;
import formconfig.model.CascaderGroupProps;
import formconfig.model.CascaderItem;
import formconfig.model.CascaderProps;
import formconfig.model.CheckBoxProps;
import formconfig.model.ComponentConfig;
import formconfig.model.ComponentType;
import formconfig.model.ComponentValue;
import formconfig.model.ImageSelectProps;
import formconfig.model.MultiValue;
import formconfig.model.NumberInputProps;
import formconfig.model.OptionItem;
import formconfig.model.ProgressBarProps;
import formconfig.model.RadioProps;
import formconfig.model.SearchSelectProps;
import formconfig.model.SelectProps;
import formconfig.model.SingleValue;
import formconfig.model.TextInputProps;
import formconfig.view.FormViews;
import formconfig.databinding.FormItemBinding;
import app.compat.ItemLabels;
import compat.ViewUtils;
import app.contentref.ComponentRegistry;
import app.contentref.FormDynamicOptions;
import app.contentref.FormRequestDescriptor;
import app.util.DensityUtils;
import app.imagecache.ImageLoaderSingleton;
import app.imagecache.RequestQueue;
import app.inline.CheckBoxInlineSelectorConfig;
import app.inline.ChipFlowLayout;
import app.inline.ClearImageAction;
import app.inline.ImageSelectInlineConfig;
import app.inline.ImageStripView;
import app.inline.InlineSwitchView;
import app.inline.NumberStepperConfig;
import app.inline.NumberStepperView;
import app.inline.ProgressSlider;
import app.inline.ProgressSliderConfig;
import app.inline.RadioInlineSelectorConfig;
import app.inline.RoundedSwatchDrawable;
import app.inline.SelectableListView;
import app.inline.StepClickListener;
import app.inline.SwitchFunction;
import app.inline.SwitchInlineConfig;
import formconfig.codec.JsonCodec;
import kotlinx.serialization.json.JsonObject;
import app.theme.ThemeTokenResolver;
import app.theme.ThemeTokens;
import app.ui.SwitchLambda;
import app.zoom.BitmapLoader;
import cn.dalvovel.xbundleapp.LayoutUtils;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * There is a single view type: onCreateViewHolder ignores its viewType argument, so every row
 * comes from the same inflated layout and differs only in what onBindViewHolder sets on it.
 */
public final class FormItemAdapter extends RecyclerView.Adapter {
    /**
     * Set from the constructor's third argument, while the second argument goes to onItemChange.
     */
    public final ItemCallback onItemAction;
    public final ItemCallback onItemChange;
    /**
     * Holds the caller's list by reference, not a copy. Rows are bound by position, while the
     * mutators find entries by key and change their fields in place, so the caller sees those
     * edits too.
     */
    public final ArrayList items;
    /**
     * bindInlineEditor calls this during binding when it prunes a radio or checkbox selection,
     * passing the item key, the new runtime value and the new display text.
     */
    public final ItemValueUpdater valueUpdater;
    public final kotlin.jvm.functions.Function2 onItemClick;
    /**
     * Passed both to ThemeTokenResolver.resolveTokens on every bind and into the configs of the
     * progress, switch, radio and checkbox inline editors.
     */
    public final Integer selectionLimit;
    /**
     * Maps item key to a FormComponentMap. An entry is reused only while its component field is
     * the very same ComponentConfig object as the item's current config.
     */
    public final HashMap valueCache = new HashMap();
    /**
     * Set on attach and cleared on detach. refreshItem needs it to defer notifications while a
     * layout pass is running.
     */
    public RecyclerView recyclerView;

    /**
     * Only six of the arguments are stored. The list is kept as given, so later changes through
     * the mutators show up in the caller's list as well.
     */
    public FormItemAdapter(ArrayList arrayList, ItemCallback itemCallback, ItemCallback itemCallback2, ItemValueUpdater itemValueUpdater, kotlin.jvm.functions.Function2 itemClickHandler, Integer num, FormRequestDescriptor formRequestDescriptor, FormDynamicOptions formDynamicOptions, kotlin.jvm.functions.Function2 itemClickHandler2, kotlin.jvm.functions.Function0 colorSink, kotlin.jvm.functions.Function0 colorSink2) {
        this.items = arrayList;
        this.onItemChange = itemCallback;
        this.onItemAction = itemCallback2;
        this.valueUpdater = itemValueUpdater;
        this.onItemClick = itemClickHandler;
        this.selectionLimit = num;
    }

    // Fills the inline editor container of an item with the editor matching its component type.
    /** The text shown for a picked option: as formatOption gives it, or the value itself when no option has it. */
    static String optionDisplay(List options, String value) {
        // This is a linear scan, and the first option with an equal value wins. areEqual also lets
        // a null value match an option whose value is null.
        for (Object element : options) {
            OptionItem option = (OptionItem) element;
            if (Intrinsics.areEqual(option.value, value)) {
                String image = option.image;
                // The image flag is true only when the option's image is non-null and not blank,
                // for example " " gives false.
                return ItemLabels.formatOption(option.label, option.value, !(image == null || StringsKt.isBlank(image)));
            }
        }
        return value;
    }

    /**
     * Chooses an editor by the ordinal of config.type. Ordinals without a case leave the container
     * empty. The radio and checkbox branches may rewrite item.runtimeValue and item.displayValue
     * and call valueUpdater while the row is still being bound.
     */
    public static final void bindInlineEditor(FormItemAdapter adapter, LinearLayout layout, FieldRequest item, boolean disabled) {
        // Containers come from recycled holders, so the views of an earlier binding must be
        // removed first, or the editors would pile up.
        layout.removeAllViews();
        ComponentConfig config = item.config;
        // The switch runs on the ordinal, so it depends on the declaration order of ComponentType.
        // Reordering that enum changes which branch runs for each type.
        int ordinal = config.type.ordinal();
        switch (ordinal) {
            // Number stepper. min, max, step and decimal are all read as strings from the decoded
            // props.
            case 1: {
                Context context = layout.getContext();
                JsonObject props = config.props;
                NumberInputProps numberProps;
                if (props != null) {
                    // The props are decoded again on every bind. With kotlinx serialization, a
                    // props object that does not fit the serializer makes the decoder throw, and
                    // nothing here catches it.
                    numberProps = (NumberInputProps) JsonCodec.json.decodeFromJsonElement(NumberInputProps.Companion.serializer(), props);
                } else {
                    numberProps = null;
                }
                Double minValue = FieldValues.parseDouble(numberProps != null ? numberProps.min : null);
                Double maxValue = FieldValues.parseDouble(numberProps != null ? numberProps.max : null);
                Double step = FieldValues.parseDouble(numberProps != null ? numberProps.step : null);
                // A missing, unparseable, zero or negative step falls back to 1.0. For example "0"
                // gives 1.0 and "0.25" gives 0.25.
                double stepValue = step != null && step.doubleValue() > 0.0 ? step.doubleValue() : 1.0;
                // decimal is parsed twice with different defaults. precisionOrNone is -1 when
                // decimal is missing or unparseable, while precision is 0 in that case. When
                // decimal is "2", both are 2.
                int precisionOrNone = FieldValues.parseInt(-1, numberProps != null ? numberProps.decimal : null);
                int precision = FieldValues.parseInt(0, numberProps != null ? numberProps.decimal : null);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(0);
                row.setGravity(Gravity.END);
                NumberStepperView stepperView = new NumberStepperView(context);
                NumberStepperConfig stepperConfig = new NumberStepperConfig(config.label, minValue, maxValue, stepValue, precisionOrNone, precision, disabled);
                ComponentValue value = item.runtimeValue;
                SingleValue single = value instanceof SingleValue ? (SingleValue) value : null;
                // The stepper gets the current value as text, or null when the runtime value is
                // not a SingleValue.
                stepperView.bind(stepperConfig, single != null ? single.value : null, new SwitchFunction(3, item), new LambdaDispatch(0, adapter, item), new LayoutCallback(layout, 1));
                row.setOnClickListener(new StepClickListener(stepperView, 6));
                layout.setOnClickListener(new StepClickListener(stepperView, 7));
                row.addView(stepperView);
                layout.addView(row);
                break;
            }
            // Image select. The value is one comma-separated string of image references.
            case 10: {
                Context context = layout.getContext();
                JsonObject props = config.props;
                ImageSelectProps imageProps;
                if (props != null) {
                    imageProps = (ImageSelectProps) JsonCodec.json.decodeFromJsonElement(ImageSelectProps.Companion.serializer(), props);
                } else {
                    imageProps = null;
                }
                String maxText;
                Integer parsed;
                int maxCount;
                // maxCount is the parsed maxCount prop, or 1 when the props, the field or the
                // integer parse is missing.
                if (imageProps != null && (maxText = imageProps.maxCount) != null && (parsed = StringsKt.toIntOrNull(maxText)) != null) {
                    maxCount = parsed;
                } else {
                    maxCount = 1;
                }
                // Zero or negative limits are raised to 1, so a prop of "0" or "-3" still allows
                // one image.
                if (maxCount < 1) {
                    maxCount = 1;
                }
                ComponentValue value = item.runtimeValue;
                SingleValue single = value instanceof SingleValue ? (SingleValue) value : null;
                String current = single != null ? single.value : null;
                // The stored string is split on commas, each part is trimmed and empty parts are
                // dropped. For example "a.png, ,b.png,c.png" with maxCount 2 gives [a.png, b.png].
                Iterable parts = StringsKt.split(current != null ? current : "", new String[]{","}, false, 0);
                ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
                for (String part : (Iterable<String>) parts) {
                    trimmed.add(StringsKt.trim(part).toString());
                }
                ArrayList nonEmpty = new ArrayList();
                for (Object entry : trimmed) {
                    if (((String) entry).length() > 0) {
                        nonEmpty.add(entry);
                    }
                }
                List images = CollectionsKt.take(nonEmpty, maxCount);
                ImageStripView imageStripView = new ImageStripView(context);
                // The strip is editable only when the item is not disabled.
                imageStripView.bind(new ImageSelectInlineConfig(maxCount, !disabled, images), new ResultHandler(adapter, imageStripView, context, imageProps), new SwitchLambda(item, context, adapter, 1));
                layout.addView(imageStripView);
                break;
            }
            // Progress slider on a min/max range taken from parseRange.
            case 5: {
                JsonObject props = config.props;
                ProgressBarProps progressProps;
                if (props != null) {
                    progressProps = (ProgressBarProps) JsonCodec.json.decodeFromJsonElement(ProgressBarProps.Companion.serializer(), props);
                } else {
                    progressProps = null;
                }
                Pair range = FieldValues.parseRange(progressProps != null ? progressProps.min : null, progressProps != null ? progressProps.max : null);
                double minValue = ((Number) range.getFirst()).doubleValue();
                double maxValue = ((Number) range.getSecond()).doubleValue();
                Double step = FieldValues.parseDouble(progressProps != null ? progressProps.step : null);
                // A step that is missing, zero or negative becomes null, so the slider has no step
                // and the value is not snapped.
                if (step == null || !(step > 0.0)) {
                    step = null;
                }
                // Precision defaults to 2 and is clamped to 0..6, so "9" gives 6 and "-1" gives 0.
                int precision = RangesKt.coerceIn(FieldValues.parseInt(2, progressProps != null ? progressProps.decimal : null), 0, 6);
                ComponentValue value = item.runtimeValue;
                SingleValue single = value instanceof SingleValue ? (SingleValue) value : null;
                Double current = FieldValues.parseDouble(single != null ? single.value : null);
                // A missing or unparseable current value starts at min, and any value is clamped
                // into min..max before snapping.
                double progress = RangesKt.coerceIn(current != null ? current.doubleValue() : minValue, minValue, maxValue);
                if (step != null && step > 0.0) {
                    // Snap to the nearer of the two surrounding steps
                    double steps = (int) ((progress - minValue) / step);
                    // For example, with min 0, max 10, step 3 and progress 7.6, the step count
                    // truncates to 2, so lower is 6 and upper is 9.
                    double lower = step * steps + minValue;
                    double upper = RangesKt.coerceAtMost(step + lower, maxValue);
                    // A tie goes to lower. In the example above, 1.6 > 1.4, so the result is 9.
                    // With progress 10, lower is 9 and upper is capped at 10, so 10 is kept.
                    progress = !(Math.abs(progress - lower) <= Math.abs(upper - progress)) ? upper : lower;
                }
                // The value is clamped again because upper is already capped but lower plus
                // rounding could drift. It is then rounded to the chosen precision.
                double rounded = FieldValues.round(RangesKt.coerceIn(progress, minValue, maxValue), precision);
                Context context = layout.getContext();
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(0);
                row.setGravity(Gravity.CENTER_VERTICAL);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the width and
                // wraps its height.
                row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                Context sliderContext = layout.getContext();
                ProgressSlider progressSlider = new ProgressSlider(sliderContext);
                progressSlider.bind(new ProgressSliderConfig(minValue, maxValue, step, precision, disabled, adapter.selectionLimit), rounded, new ItemClickHandler(3, item), new FormValueCallback(item, adapter, 0));
                row.addView(progressSlider);
                layout.addView(row);
                break;
            }
            // Inline switch. It is checked only for "1" or "true".
            case 6: {
                Set truthy = ArraysKt.toSet(new String[]{"1", "true"});
                ComponentValue value = item.runtimeValue;
                SingleValue single = value instanceof SingleValue ? (SingleValue) value : null;
                String current = single != null ? single.value : null;
                // The value is lower-cased but not trimmed, so "TRUE" is checked while " true" and
                // "yes" are not. A missing value gives "", which is unchecked.
                String normalized = (current != null ? current : "").toLowerCase(Locale.ROOT);
                boolean checked = truthy.contains(normalized);
                Context context = layout.getContext();
                InlineSwitchView inlineSwitchView = new InlineSwitchView(context);
                inlineSwitchView.bind(new SwitchInlineConfig(checked, !disabled, adapter.selectionLimit), new SwitchLambda(item, adapter, layout, 2));
                layout.addView(inlineSwitchView);
                break;
            }
            // Radio list. It is built only when the decoded props have at least one item.
            case 7: {
                JsonObject props = config.props;
                RadioProps radioProps;
                if (props != null) {
                    radioProps = (RadioProps) JsonCodec.json.decodeFromJsonElement(RadioProps.Companion.serializer(), props);
                } else {
                    radioProps = null;
                }
                List options = radioProps != null ? radioProps.items : null;
                if (options == null) {
                    options = EmptyList.INSTANCE;
                }
                if (!options.isEmpty()) {
                    ArrayList values = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
                    Iterator iterator = options.iterator();
                    while (iterator.hasNext()) {
                        values.add(((OptionItem) iterator.next()).value);
                    }
                    Set valueSet = CollectionsKt.toSet(values);
                    ComponentValue value = item.runtimeValue;
                    SingleValue single = value instanceof SingleValue ? (SingleValue) value : null;
                    String selected;
                    // The stored value counts as selected only when it equals one of the option
                    // values. Otherwise selected is null.
                    if (single == null || (selected = single.value) == null || !valueSet.contains(selected)) {
                        selected = null;
                    }
                    ComponentValue previousValue = item.runtimeValue;
                    SingleValue previous = previousValue instanceof SingleValue ? (SingleValue) previousValue : null;
                    // Drop a selection that is no longer among the options
                    if (!Intrinsics.areEqual(previous != null ? previous.value : null, selected)) {
                        // The cleared value is written back as SingleValue(null) rather than
                        // removing the runtime value.
                        item.runtimeValue = new SingleValue(selected);
                        String display;
                        if (selected != null) {
                            OptionItem match = null;
                            for (Object option : options) {
                                if (Intrinsics.areEqual(((OptionItem) option).value, selected)) {
                                    match = (OptionItem) option;
                                    break;
                                }
                            }
                            if (match != null) {
                                String image = match.image;
                                boolean hasImage = !(image == null || StringsKt.isBlank(image));
                                display = ItemLabels.formatOption(match.label, match.value, hasImage);
                            } else {
                                display = null;
                            }
                        } else {
                            display = null;
                        }
                        item.displayValue = display;
                        // The owner of the values learns about the pruned selection during
                        // binding, before the user touches anything.
                        adapter.valueUpdater.update(item.key, item.runtimeValue, display);
                    }
                    Context context = layout.getContext();
                    SelectableListView selectableListView = new SelectableListView(context);
                    // options was reassigned above, so it is not effectively final. The lambda
                    // below needs this unchanged copy to capture it.
                    List radioOptions = options;
                    // Each pick is passed on with its display text from optionDisplay, which falls
                    // back to the raw value when no option matches.
                    selectableListView.bind(new RadioInlineSelectorConfig(options, selected, !disabled, adapter.selectionLimit), picked -> (kotlin.Unit) new FormValueCallback(item, adapter, 2).invoke(picked, optionDisplay(radioOptions, picked)));
                    layout.addView(selectableListView);
                }
                break;
            }
            // Checkbox chips, with an optional cap on how many can be chosen.
            case 8: {
                JsonObject props = config.props;
                CheckBoxProps checkBoxProps;
                if (props != null) {
                    checkBoxProps = (CheckBoxProps) JsonCodec.json.decodeFromJsonElement(CheckBoxProps.Companion.serializer(), props);
                } else {
                    checkBoxProps = null;
                }
                List options = checkBoxProps != null ? checkBoxProps.items : null;
                if (options == null) {
                    options = EmptyList.INSTANCE;
                }
                if (!options.isEmpty()) {
                    // The cap is the trimmed maxCount prop parsed as an integer. Missing,
                    // unparseable, zero or negative values mean no cap.
                    String maxText = checkBoxProps != null ? checkBoxProps.maxCount : null;
                    String trimmedMax;
                    Integer maxCount;
                    if (maxText == null || (trimmedMax = StringsKt.trim(maxText).toString()) == null
                            || (maxCount = StringsKt.toIntOrNull(trimmedMax)) == null || maxCount.intValue() <= 0) {
                        maxCount = null;
                    }
                    Integer limit;
                    // The cap never exceeds the option count. For example, maxCount 5 with three
                    // options gives a limit of 3.
                    if (maxCount != null) {
                        int count = maxCount.intValue();
                        int size = options.size();
                        limit = count > size ? size : count;
                    } else {
                        limit = null;
                    }
                    ArrayList values = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
                    Iterator iterator = options.iterator();
                    while (iterator.hasNext()) {
                        values.add(((OptionItem) iterator.next()).value);
                    }
                    Set valueSet = CollectionsKt.toSet(values);
                    ComponentValue value = item.runtimeValue;
                    MultiValue multi = value instanceof MultiValue ? (MultiValue) value : null;
                    List current = multi != null ? multi.values : null;
                    List previous = EmptyList.INSTANCE;
                    if (current != null) {
                        previous = current;
                    }
                    // Stored values that are not option values are dropped. A runtime value that
                    // is not a MultiValue is treated as an empty selection.
                    ArrayList kept = new ArrayList();
                    for (Object entry : previous) {
                        if (valueSet.contains((String) entry)) {
                            kept.add(entry);
                        }
                    }
                    // distinct keeps the first occurrence of each value in stored order, so
                    // ["b","a","b"] becomes ["b","a"].
                    List selected = CollectionsKt.distinct(kept);
                    // Over the limit: keep the first ones in option order
                    if (limit != null && selected.size() > limit.intValue()) {
                        // For example, with options a, b, c, d, a selection of [d, b, a] and a
                        // limit of 2, ordered is [a, b, d] and the kept result is [a, b].
                        ArrayList ordered = new ArrayList();
                        for (OptionItem option : (List<OptionItem>) options) {
                            String optionValue;
                            if (selected.contains(option.value)) {
                                optionValue = option.value;
                            } else {
                                optionValue = null;
                            }
                            if (optionValue != null) {
                                ordered.add(optionValue);
                            }
                        }
                        selected = CollectionsKt.take(ordered, limit);
                    }
                    // List equality compares element by element, so removing duplicates,
                    // reordering or dropping values each count as a change. An empty selection
                    // over a missing value counts as no change.
                    if (!selected.equals(previous)) {
                        item.runtimeValue = new MultiValue(selected);
                        ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(selected, 10));
                        // Each kept value is turned into its formatted option label. A value with
                        // no matching option would stay as its raw text.
                        for (String selectedValue : (List<String>) selected) {
                            OptionItem match = null;
                            for (Object option : options) {
                                if (Intrinsics.areEqual(((OptionItem) option).value, selectedValue)) {
                                    match = (OptionItem) option;
                                    break;
                                }
                            }
                            if (match != null) {
                                String image = match.image;
                                boolean hasImage = !(image == null || StringsKt.isBlank(image));
                                selectedValue = ItemLabels.formatOption(match.label, match.value, hasImage);
                            }
                            labels.add(selectedValue);
                        }
                        // The joined labels become both the item's displayValue and the text sent
                        // to valueUpdater.
                        String display = item.displayValue = ItemLabels.joinLabels(labels);
                        adapter.valueUpdater.update(item.key, item.runtimeValue, display);
                    }
                    Context context = layout.getContext();
                    ChipFlowLayout chipFlowLayout = new ChipFlowLayout(context);
                    // Unlike the radio list, chip picks are passed on without a display text, as
                    // null.
                    chipFlowLayout.setItems(new CheckBoxInlineSelectorConfig(options, selected, limit, !disabled, adapter.selectionLimit), picked -> (kotlin.Unit) new FormValueCallback(item, adapter, 1).invoke(picked, null), new LayoutCallback(layout, 0));
                    layout.addView(chipFlowLayout);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Rebinds every visual property each time, because holders are recycled. A property left unset
     * here would keep the value from another item.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i2) {
        ComponentViewHolder componentViewHolder = (ComponentViewHolder) viewHolder;
        FieldRequest fieldRequest = (FieldRequest) this.items.get(i2);
        final FormItemBinding formItemBinding = componentViewHolder.binding;
        Context context = formItemBinding.root.getContext();
        final FormItemAdapter formItemAdapterOwner = componentViewHolder.owner;
        // Colours are resolved anew for each bind from the row's context.
        final ThemeTokens themeTokens = ThemeTokenResolver.resolveTokens(context, formItemAdapterOwner.selectionLimit);
        final ComponentConfig componentConfig = fieldRequest.config;
        final String str = fieldRequest.key;
        // Each bound key is registered with its component type on every bind.
        ComponentRegistry.register(str, componentConfig.type);
        ComponentType componentType = componentConfig.type;
        // Inline items show an editor in childContainer instead of the value text, the arrow and
        // the thumbnail.
        boolean z = FormComponentDescriptors.descriptorOf(componentType).inlineInGroup;
        String str2 = fieldRequest.error;
        // z2 is true when there is no error. The 1dp border is drawn in colour 0, which is fully
        // transparent, without an error, and in the primary colour with one.
        boolean z2 = str2 == null || StringsKt.isBlank(str2);
        int iI = DensityUtils.dp(context, 14);
        int iI2 = DensityUtils.dp(context, 1);
        int iI3 = DensityUtils.dp(context, 0);
        int iI4 = DensityUtils.dp(context, 0);
        GradientDrawable drawableI = LayoutUtils.gradientDrawable(0);
        drawableI.setCornerRadius(iI);
        drawableI.setColor(themeTokens.bgContainer);
        if (z2) {
            drawableI.setStroke(iI2, 0);
        } else {
            drawableI.setStroke(iI2, themeTokens.primary);
        }
        LinearLayout linearLayout = formItemBinding.root;
        linearLayout.setBackground(drawableI);
        linearLayout.setElevation(iI3);
        linearLayout.setTranslationZ(iI4);
        linearLayout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        CharSequence charSequence = componentConfig.label;
        // For required items, a non-breaking space keeps the asterisk on the same line as the last
        // word of the label.
        if (fieldRequest.required) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
            spannableStringBuilder.append((CharSequence) "\u00A0");
            int length = spannableStringBuilder.length();
            spannableStringBuilder.append((CharSequence) "*");
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later does not take on the
            // asterisk colour.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(themeTokens.primary), length, spannableStringBuilder.length(), 33);
            charSequence = spannableStringBuilder;
        }
        formItemBinding.labelText.setText(charSequence);
        formItemBinding.labelText.setTextColor(themeTokens.textPrimary);
        formItemBinding.labelText.setTypeface(FormViews.getDefaultTypeface());
        String str3 = componentConfig.desc;
        // The description is trimmed, so a whitespace-only description becomes "" and is hidden.
        if (str3 == null || (str3 = StringsKt.trim(str3).toString()) == null) {
            str3 = "";
        }
        formItemBinding.descText.setText(str3);
        formItemBinding.descText.setTextColor(themeTokens.textSecondary);
        formItemBinding.descText.setVisibility(str3.length() > 0 ? View.VISIBLE : View.GONE);
        // zA is whether a runtime value is present. listC2 holds its values as strings and drives
        // the label lookup below.
        boolean zA = ViewUtils.hasValue(fieldRequest.runtimeValue);
        List listC2 = ViewUtils.valuesOf(fieldRequest.runtimeValue);
        JsonObject props = componentConfig.props;
        ValueDisplayMeta valueDisplayMetaA;
        // With no values, both the display text and the image stay null, and the cache is not
        // touched.
        if (listC2.isEmpty()) {
            valueDisplayMetaA = new ValueDisplayMeta((String) null, (String) null);
        } else {
            // Option lookups are cached per key while the item keeps the same config
            HashMap cache = formItemAdapterOwner.valueCache;
            FormComponentMap lookup = (FormComponentMap) cache.get(str);
            // The check compares object identity with !=, so a new config object with equal
            // content still rebuilds the lookup.
            if (lookup != null && lookup.component != componentConfig) {
                lookup = null;
            }
            if (lookup == null) {
                List emptyOptions = EmptyList.INSTANCE;
                // Ordinals 7, 8, 9 and 11 build a value-to-OptionItem labelMap. Ordinals 12 and 13
                // fill a cascader valueMap. Any other type caches an entry with neither, which
                // leaves the display text null.
                switch (componentType.ordinal()) {
                    case 7: {
                        RadioProps radioProps;
                        List options;
                        if (props != null && (radioProps = (RadioProps) JsonCodec.json.decodeFromJsonElement(RadioProps.Companion.serializer(), props)) != null) {
                            options = radioProps.items;
                        } else {
                            options = null;
                        }
                        if (options == null) {
                            options = emptyOptions;
                        }
                        // The map capacity is at least 16, or mapCapacity of the option count when
                        // that is larger.
                        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(options, 10));
                        LinkedHashMap map = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                        for (Object option : options) {
                            // With duplicate option values, the later option replaces the earlier
                            // one in this map. optionDisplay keeps the first.
                            map.put(((OptionItem) option).value, option);
                        }
                        lookup = new FormComponentMap(componentConfig, map, null, 4);
                        break;
                    }
                    case 8: {
                        CheckBoxProps checkBoxProps;
                        List options;
                        if (props != null && (checkBoxProps = (CheckBoxProps) JsonCodec.json.decodeFromJsonElement(CheckBoxProps.Companion.serializer(), props)) != null) {
                            options = checkBoxProps.items;
                        } else {
                            options = null;
                        }
                        if (options == null) {
                            options = emptyOptions;
                        }
                        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(options, 10));
                        LinkedHashMap map = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                        for (Object option : options) {
                            map.put(((OptionItem) option).value, option);
                        }
                        lookup = new FormComponentMap(componentConfig, map, null, 4);
                        break;
                    }
                    case 9: {
                        SelectProps selectProps;
                        List options;
                        if (props != null && (selectProps = (SelectProps) JsonCodec.json.decodeFromJsonElement(SelectProps.Companion.serializer(), props)) != null) {
                            options = selectProps.items;
                        } else {
                            options = null;
                        }
                        if (options == null) {
                            options = emptyOptions;
                        }
                        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(options, 10));
                        LinkedHashMap map = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                        for (Object option : options) {
                            map.put(((OptionItem) option).value, option);
                        }
                        lookup = new FormComponentMap(componentConfig, map, null, 4);
                        break;
                    }
                    case 11: {
                        SearchSelectProps searchSelectProps;
                        List options;
                        if (props != null && (searchSelectProps = (SearchSelectProps) JsonCodec.json.decodeFromJsonElement(SearchSelectProps.Companion.serializer(), props)) != null) {
                            options = searchSelectProps.items;
                        } else {
                            options = null;
                        }
                        if (options == null) {
                            options = emptyOptions;
                        }
                        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(options, 10));
                        LinkedHashMap map = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                        for (Object option : options) {
                            map.put(((OptionItem) option).value, option);
                        }
                        lookup = new FormComponentMap(componentConfig, map, null, 4);
                        break;
                    }
                    // Cascader props. ViewUtils.flattenInto fills a map that is later read as
                    // value to CascaderItem.
                    case 12: {
                        CascaderProps cascaderProps;
                        List options;
                        if (props != null && (cascaderProps = (CascaderProps) JsonCodec.json.decodeFromJsonElement(CascaderProps.Companion.serializer(), props)) != null) {
                            options = cascaderProps.items;
                        } else {
                            options = null;
                        }
                        List list1 = options != null ? options : emptyOptions;
                        LinkedHashMap map = new LinkedHashMap();
                        ViewUtils.flattenInto(map, list1);
                        lookup = new FormComponentMap(componentConfig, null, map, 2);
                        break;
                    }
                    case 13: {
                        CascaderGroupProps cascaderGroupProps;
                        List options;
                        if (props != null && (cascaderGroupProps = (CascaderGroupProps) JsonCodec.json.decodeFromJsonElement(CascaderGroupProps.Companion.serializer(), props)) != null) {
                            options = cascaderGroupProps.items;
                        } else {
                            options = null;
                        }
                        List list1 = options != null ? options : emptyOptions;
                        LinkedHashMap map = new LinkedHashMap();
                        ViewUtils.flattenInto(map, list1);
                        lookup = new FormComponentMap(componentConfig, null, map, 2);
                        break;
                    }
                    default:
                        lookup = new FormComponentMap(componentConfig, null, null, 6);
                        break;
                }
                cache.put(str, lookup);
            }
            // labelMap is tried first and valueMap second. The lookup holds only options, so a
            // changed runtime value does not invalidate it, and labels are recomputed from listC2
            // on every bind.
            Map optionMap = lookup.labelMap;
            if (optionMap != null) {
                if (!listC2.isEmpty()) {
                    // A matched value becomes its formatted label, and an unmatched one stays raw.
                    // For example, values ["a","zz"] with only a labelled give formatOption for a,
                    // then "zz".
                    ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(listC2, 10));
                    for (String selectedValue : (List<String>) listC2) {
                        OptionItem option = (OptionItem) optionMap.get(selectedValue);
                        if (option != null) {
                            String image = option.image;
                            boolean hasImage = !(image == null || StringsKt.isBlank(image));
                            selectedValue = ItemLabels.formatOption(option.label, option.value, hasImage);
                        }
                        labels.add(selectedValue);
                    }
                    String text = ItemLabels.joinLabels(labels);
                    // First selected option that has an image
                    Iterator iterator = listC2.iterator();
                    String imageUrl;
                    // The loop stops at the first value whose option has a non-blank trimmed
                    // image. For values [x, y] where only y has " pic.png ", imageUrl is
                    // "pic.png".
                    do {
                        if (!iterator.hasNext()) {
                            imageUrl = null;
                            break;
                        }
                        OptionItem option = (OptionItem) optionMap.get((String) iterator.next());
                        String image;
                        if (option == null || (image = option.image) == null || (imageUrl = StringsKt.trim(image).toString()) == null
                                || imageUrl.length() <= 0) {
                            imageUrl = null;
                        }
                    } while (imageUrl == null);
                    valueDisplayMetaA = new ValueDisplayMeta(text, imageUrl);
                } else {
                    valueDisplayMetaA = new ValueDisplayMeta((String) null, (String) null);
                }
            } else {
                // This is the same label and image resolution, run against cascader items.
                Map cascaderMap = lookup.valueMap;
                if (cascaderMap != null) {
                    if (!listC2.isEmpty()) {
                        ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(listC2, 10));
                        for (String selectedValue : (List<String>) listC2) {
                            CascaderItem cascaderItem = (CascaderItem) cascaderMap.get(selectedValue);
                            if (cascaderItem != null) {
                                String image = cascaderItem.image;
                                boolean hasImage = !(image == null || StringsKt.isBlank(image));
                                selectedValue = ItemLabels.formatOption(cascaderItem.label, cascaderItem.value, hasImage);
                            }
                            labels.add(selectedValue);
                        }
                        String text = ItemLabels.joinLabels(labels);
                        Iterator iterator = listC2.iterator();
                        String imageUrl;
                        do {
                            if (!iterator.hasNext()) {
                                imageUrl = null;
                                break;
                            }
                            CascaderItem cascaderItem = (CascaderItem) cascaderMap.get((String) iterator.next());
                            String image;
                            if (cascaderItem == null || (image = cascaderItem.image) == null || (imageUrl = StringsKt.trim(image).toString()) == null
                                    || imageUrl.length() <= 0) {
                                imageUrl = null;
                            }
                        } while (imageUrl == null);
                        valueDisplayMetaA = new ValueDisplayMeta(text, imageUrl);
                    } else {
                        valueDisplayMetaA = new ValueDisplayMeta((String) null, (String) null);
                    }
                } else {
                    valueDisplayMetaA = new ValueDisplayMeta((String) null, (String) null);
                }
            }
        }
        // fallbackValue is used as the image only when the options supplied none and the item
        // currently has a value.
        String str4 = valueDisplayMetaA.imageSource;
        if (str4 == null || StringsKt.isBlank(str4)) {
            String str5 = fieldRequest.fallbackValue;
            if (str5 != null && !StringsKt.isBlank(str5) && ViewUtils.hasValue(fieldRequest.runtimeValue)) {
                valueDisplayMetaA = new ValueDisplayMeta(valueDisplayMetaA.text, fieldRequest.fallbackValue);
            }
        }
        // strS0 is the raw values joined with the label separator, or null when blank. It detects
        // a displayValue that merely repeats the raw values.
        String strS0 = CollectionsKt.joinToString(ViewUtils.valuesOf(fieldRequest.runtimeValue), ItemLabels.separator(), "", "", -1, "...", null);
        if (StringsKt.isBlank((CharSequence) strS0)) {
            strS0 = null;
        }
        String str6 = valueDisplayMetaA.imageSource;
        // A displayValue is preferred unless it is blank or equals the raw join. For example,
        // values ["a"] with displayValue "a" and option text "Apple" show "Apple", while
        // displayValue "Custom" shows "Custom".
        String strS02 = (fieldRequest.displayValue == null || StringsKt.isBlank((CharSequence) fieldRequest.displayValue) || Intrinsics.areEqual(fieldRequest.displayValue, strS0)) ? valueDisplayMetaA.text : fieldRequest.displayValue;
        // When there is still no text, a present image gives "", so only the thumbnail shows.
        // Without an image, displayValue is used even if blank, which leads to the placeholder
        // below.
        if (strS02 == null) {
            if (str6 == null || StringsKt.isBlank(str6)) {
                strS02 = fieldRequest.displayValue;
            } else {
                strS02 = "";
            }
        }
        String displayText;
        // The text is used as is when either the text or the image is non-blank.
        if (strS02 != null && !StringsKt.isBlank(strS02) || str6 != null && !StringsKt.isBlank(str6)) {
            displayText = strS02;
        } else {
            // Nothing chosen yet: show a placeholder for the component type
            switch (componentType.ordinal()) {
                // A text input shows its own placeholder prop when that is non-blank, and a
                // localized string otherwise.
                case 0: {
                    TextInputProps textInputProps = props != null ? (TextInputProps) JsonCodec.json.decodeFromJsonElement(TextInputProps.Companion.serializer(), props) : null;
                    displayText = textInputProps != null ? textInputProps.placeholder : null;
                    if (displayText == null || StringsKt.isBlank((CharSequence) displayText)) {
                        displayText = FormViews.getLocalizedString(context, 2131755144);
                    }
                    break;
                }
                case 1:
                case 5:
                    // Number and progress items with no value show "0".
                    displayText = "0";
                    break;
                case 2:
                    displayText = FormViews.getLocalizedString(context, 2131755136);
                    break;
                case 3:
                    displayText = FormViews.getLocalizedString(context, 2131755137);
                    break;
                case 4:
                    displayText = FormViews.getLocalizedString(context, 2131755135);
                    break;
                case 7:
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                    displayText = FormViews.getLocalizedString(context, 2131755125);
                    break;
                case 10:
                    displayText = FormViews.getLocalizedString(context, 2131755143);
                    break;
                default:
                    displayText = FormViews.getLocalizedString(context, 2131755145);
                    break;
            }
        }
        formItemBinding.valueText.setText(displayText);
        // Tertiary colour marks placeholder-like text, meaning there is no value, or neither text
        // nor image. Primary is used otherwise.
        formItemBinding.valueText.setTextColor((!zA || ((strS02 == null || StringsKt.isBlank((CharSequence) strS02)) && (str6 == null || StringsKt.isBlank(str6)))) ? themeTokens.textTertiary : themeTokens.textPrimary);
        TextView textView = formItemBinding.valueText;
        // A text input may wrap to two lines, every other type gets one, and any overflow is cut
        // at the end with an ellipsis.
        textView.setMaxLines(componentType == ComponentType.textInput ? 2 : 1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        boolean z3 = componentType == ComponentType.colorPicker;
        // There are three looks. Inline rows are bare. Non-colour rows get an 8dp rounded fill
        // with 12/8dp padding and a 44dp minimum height. Colour rows are bare but keep the 44dp
        // height.
        if (z) {
            formItemBinding.rowContainer.setBackground(null);
            formItemBinding.rowContainer.setPaddingRelative(0, 0, 0, 0);
            formItemBinding.rowContainer.setMinimumHeight(0);
            formItemBinding.valueText.setGravity(Gravity.START);
            formItemBinding.childContainer.setBackground(null);
        } else if (!z3) {
            GradientDrawable gradientDrawableI = LayoutUtils.gradientDrawable(0);
            gradientDrawableI.setCornerRadius(DensityUtils.dp(context, 8));
            gradientDrawableI.setColor(themeTokens.fill);
            formItemBinding.rowContainer.setBackground(gradientDrawableI);
            int iI5 = DensityUtils.dp(context, 8);
            int iI6 = DensityUtils.dp(context, 12);
            formItemBinding.rowContainer.setPaddingRelative(iI6, iI5, iI6, iI5);
            formItemBinding.rowContainer.setMinimumHeight(DensityUtils.dp(context, 44));
            formItemBinding.valueText.setGravity(Gravity.CENTER_VERTICAL);
            formItemBinding.childContainer.setBackground(null);
        } else {
            formItemBinding.rowContainer.setBackground(null);
            formItemBinding.rowContainer.setPaddingRelative(0, 0, 0, 0);
            formItemBinding.rowContainer.setMinimumHeight(DensityUtils.dp(context, 44));
            formItemBinding.valueText.setGravity(Gravity.CENTER_VERTICAL);
            formItemBinding.childContainer.setBackground(null);
        }
        // The arrow is shown and tinted only for non-inline rows.
        formItemBinding.arrowIcon.setVisibility(z ? View.GONE : View.VISIBLE);
        if (!z) {
            formItemBinding.arrowIcon.setImageTintList(ColorStateList.valueOf(themeTokens.textSecondary));
        }
        if (componentType == ComponentType.colorPicker) {
            ComponentValue componentValue2 = fieldRequest.runtimeValue;
            SingleValue singleValue = componentValue2 instanceof SingleValue ? (SingleValue) componentValue2 : null;
            String rawColor = singleValue != null ? singleValue.value : null;
            // Normalize to "#RRGGBB" / "#AARRGGBB", expanding the short "#RGB" form
            String description;
            // For example, " f0a " becomes "#F0A". The hex part "F0A" has length 3, so each digit
            // is doubled and the doubled digits are joined to "FF00AA" before being passed with
            // "#" to the helper.
            if (rawColor != null) {
                description = StringsKt.trim(rawColor).toString().toUpperCase(Locale.ROOT);
                if (description.length() != 0) {
                    if (!StringsKt.startsWith(description, "#", false)) {
                        description = "#".concat(description);
                    }
                    String strReplace$default = StringsKt.removePrefix(description, "#");
                    Pattern patternCompile = Pattern.compile("^[0-9A-F]+$");
                    // The pattern allows only uppercase hex because the text was upper-cased
                    // above. "#GG0000" fails here and gives null.
                    if (patternCompile.matcher(strReplace$default).matches()) {
                        int length2 = strReplace$default.length();
                        if (length2 == 3) {
                            List list3 = new ArrayList(strReplace$default.length());
                            for (int i5 = 0; i5 < strReplace$default.length(); i5++) {
                                char cCharAt = strReplace$default.charAt(i5);
                                list3.add("" + cCharAt + cCharAt);
                            }
                            description = org.bouncycastle.jcajce.provider.digest.a_2.s("#",
                                    CollectionsKt.joinToString(list3, "", "", "", -1, "...", null));
                        } else if (length2 != 6 && length2 != 8) {
                            description = null;
                        }
                    } else {
                        description = null;
                    }
                } else {
                    description = null;
                }
            } else {
                description = null;
            }
            // The swatch view is 44dp square for colour items and 24dp for other rows, where it
            // serves as the thumbnail.
            ViewGroup.LayoutParams layoutParams = formItemBinding.swatchView.getLayoutParams();
            layoutParams.width = DensityUtils.dp(context, 44);
            layoutParams.height = DensityUtils.dp(context, 44);
            formItemBinding.swatchView.setLayoutParams(layoutParams);
            formItemBinding.swatchView.setVisibility(View.VISIBLE);
            Integer swatchColor;
            // Color.parseColor throws on text it cannot read. The throwable is captured as a
            // failure, so the swatch gets a null colour instead of crashing the bind.
            if (description != null) {
                Object parsed;
                try {
                    parsed = Color.parseColor(description);
                } catch (Throwable throwable) {
                    parsed = ResultKt.createFailure(throwable);
                }
                swatchColor = (Integer) (parsed instanceof Result.Failure ? null : parsed);
            } else {
                swatchColor = null;
            }
            formItemBinding.swatchView.setBackground(new RoundedSwatchDrawable(swatchColor, DensityUtils.dp(context, 8), DensityUtils.dp(context, 1), themeTokens.border, DensityUtils.dp(context, 5)));
            formItemBinding.swatchView.setImageDrawable(null);
        } else {
            ViewGroup.LayoutParams layoutParams2 = formItemBinding.swatchView.getLayoutParams();
            layoutParams2.width = DensityUtils.dp(context, 24);
            layoutParams2.height = DensityUtils.dp(context, 24);
            formItemBinding.swatchView.setLayoutParams(layoutParams2);
            formItemBinding.swatchView.setBackground(null);
        }
        // The disable flag is trimmed and lower-cased, so " True " disables the item. Unlike the
        // inline switch, surrounding spaces are accepted here.
        String str7 = componentConfig.disable;
        boolean zJ;
        if (str7 != null) {
            String disabledFlag = StringsKt.trim(str7).toString().toLowerCase(Locale.ROOT);
            zJ = disabledFlag.equals("1") || disabledFlag.equals("true");
        } else {
            zJ = false;
        }
        // Non-colour rows show str6, the option image or the fallback, as a thumbnail. Colour rows
        // keep their swatch.
        if (componentType != ComponentType.colorPicker) {
            final ImageView imageView = formItemBinding.swatchView;
            String str8 = str6;
            if (str8 == null || (str8 = StringsKt.trim(str8).toString()) == null) {
                str8 = "";
            }
            // A blank source hides the thumbnail and removes its click listener, so a recycled row
            // loses any image and action from earlier.
            if (StringsKt.isBlank(str8)) {
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
                imageView.setOnClickListener(null);
            } else {
                Context context2 = imageView.getContext();
                imageView.setVisibility(View.VISIBLE);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(DensityUtils.dp(context2, 6));
                gradientDrawable.setColor(com.bumptech.glide.d_2.e0(context2, cn.dalvovel.xbundleapp.R.attr.colorSurfaceVariant, -3355444));
                imageView.setBackground(gradientDrawable);
                imageView.setClipToOutline(true);
                String strE1 = StringsKt.trim(str8).toString();
                if (strE1.length() != 0) {
                    // The old drawable is cleared before loading, so a recycled row does not show
                    // the previous item's image while the new one loads.
                    imageView.setImageDrawable(null);
                    imageView.setImageResource(android.R.color.transparent);
                    // A bitmap returned directly by BitmapLoader is shown at once. Only a null
                    // result triggers an asynchronous request.
                    Bitmap bitmapD = BitmapLoader.loadBitmap(strE1, null, 0, 6);
                    if (bitmapD != null) {
                        imageView.setImageBitmap(bitmapD);
                    } else {
                        // The request targets the view itself with crossfade and no placeholder,
                        // and it is queued through the shared image loader for this context.
                        RequestQueue requestQueueA = ImageLoaderSingleton.get(imageView.getContext());
                        Context context3 = imageView.getContext();
                        coil.request.ImageRequest.Builder imageRequestBuilder = new coil.request.ImageRequest.Builder(context3);
                        imageRequestBuilder.data(strE1);
                        imageRequestBuilder.target(imageView);
                        imageRequestBuilder.crossfade(true);
                        imageRequestBuilder.placeholder(null);
                        imageRequestBuilder.listener(new ClearImageAction(imageView, 4));
                        requestQueueA.enqueue(imageRequestBuilder.build());
                    }
                }
                // The thumbnail is clickable only when the item is neither disabled nor inline.
                boolean z4 = (zJ || z) ? false : true;
                imageView.setEnabled(z4);
                imageView.setAlpha(1.0f);
                imageView.setOnClickListener(new ToggleClickListener(z4, imageView, str8, 0));
            }
        }
        formItemBinding.valueText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        formItemBinding.valueText.setCompoundDrawablePadding(0);
        // A disabled item is drawn at half opacity and its root is disabled.
        formItemBinding.root.setAlpha(zJ ? 0.5f : 1.0f);
        formItemBinding.root.setStateListAnimator(null);
        formItemBinding.root.setEnabled(!zJ);
        // The add button appears only for items that are optional and enabled. The clear button is
        // hidden for every item.
        boolean z5 = (fieldRequest.required || zJ) ? false : true;
        formItemBinding.addButton.setVisibility(z5 ? View.VISIBLE : View.GONE);
        formItemBinding.clearButton.setVisibility(View.GONE);
        Context context4 = formItemBinding.root.getContext();
        formItemBinding.addButton.setText(FormViews.getLocalizedString(context4, 2131755090));
        formItemBinding.addButton.setTextColor(themeTokens.primary);
        formItemBinding.clearButton.setTextColor(themeTokens.primary);
        formItemBinding.addButton.setEnabled(z5);
        formItemBinding.addButton.setAlpha(1.0f);
        // The click action receives the holder, the adapter and the item bound here.
        formItemBinding.addButton.setOnClickListener(new ClickAction(componentViewHolder, formItemAdapterOwner, fieldRequest, 0));
        formItemBinding.hintText.setText(fieldRequest.error);
        formItemBinding.hintText.setTextColor(themeTokens.primary);
        formItemBinding.hintText.setVisibility(z2 ? View.GONE : View.VISIBLE);
        // The root listener receives both the disabled flag and the inline flag along with the
        // item.
        formItemBinding.root.setOnClickListener(new DisabledFieldClickListener(zJ, z, formItemAdapterOwner, fieldRequest));
        // For inline rows, the summary views are hidden and the editor is rebuilt on every bind.
        // The imageSelect branch also clears the text.
        if (z) {
            formItemBinding.swatchView.setVisibility(View.GONE);
            if (componentType == ComponentType.imageSelect) {
                formItemBinding.valueText.setVisibility(View.GONE);
                formItemBinding.valueText.setText((CharSequence) null);
            } else {
                formItemBinding.valueText.setVisibility(View.GONE);
            }
            formItemBinding.childContainer.setVisibility(View.VISIBLE);
            bindInlineEditor(formItemAdapterOwner, formItemBinding.childContainer, fieldRequest, zJ);
        } else {
            // Non-inline rows drop any editor left by an inline item bound to this recycled holder
            // earlier.
            formItemBinding.childContainer.removeAllViews();
            formItemBinding.childContainer.setVisibility(View.GONE);
            formItemBinding.valueText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves every required child of the inflated row. i3 always holds the id currently being
     * looked up, so the exception below names the view that was missing.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131427378, viewGroup, false);
        int i3 = 2131230951;
        LinearLayout linearLayout = (LinearLayout) ItemLabels.findChildView(viewInflate, 2131230951);
        if (linearLayout != null) {
            i3 = 2131230957;
            ImageView imageView = (ImageView) ItemLabels.findChildView(viewInflate, 2131230957);
            if (imageView != null) {
                i3 = 2131230958;
                ImageView imageView2 = (ImageView) ItemLabels.findChildView(viewInflate, 2131230958);
                if (imageView2 != null) {
                    i3 = 2131230961;
                    if ((LinearLayout) ItemLabels.findChildView(viewInflate, 2131230961) != null) {
                        i3 = 2131231205;
                        TextView textView = (TextView) ItemLabels.findChildView(viewInflate, 2131231205);
                        if (textView != null) {
                            i3 = 2131231206;
                            TextView textView2 = (TextView) ItemLabels.findChildView(viewInflate, 2131231206);
                            if (textView2 != null) {
                                i3 = 2131231207;
                                TextView textView3 = (TextView) ItemLabels.findChildView(viewInflate, 2131231207);
                                if (textView3 != null) {
                                    i3 = 2131231208;
                                    TextView textView4 = (TextView) ItemLabels.findChildView(viewInflate, 2131231208);
                                    if (textView4 != null) {
                                        i3 = 2131231209;
                                        TextView textView5 = (TextView) ItemLabels.findChildView(viewInflate, 2131231209);
                                        if (textView5 != null) {
                                            i3 = 2131231211;
                                            TextView textView6 = (TextView) ItemLabels.findChildView(viewInflate, 2131231211);
                                            if (textView6 != null) {
                                                i3 = 2131231217;
                                                LinearLayout linearLayout3 = (LinearLayout) ItemLabels.findChildView(viewInflate, 2131231217);
                                                if (linearLayout3 != null) {
                                                    // The holder keeps this adapter as owner.
                                                    // onBindViewHolder reads its cache, theme input and
                                                    // updater through that owner.
                                                    return new ComponentViewHolder(this, new FormItemBinding((LinearLayout) viewInflate, linearLayout, imageView, imageView2, textView, textView2, textView3, textView4, textView5, textView6, linearLayout3));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The message carries the resource name of that
        // id.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i3)));
    }

    /**
     * Clears the reference only when it is the same RecyclerView, so detaching from some other
     * RecyclerView does not drop the current one.
     */
    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
    }

    /**
     * Clears the error of the first item with the key. Nothing is refreshed when the key is
     * unknown or the error is already blank.
     */
    public final void clearError(String key) {
        // The scan finds the first index whose key equals the given key. Later items with the same
        // key are not touched.
        ArrayList arrayList = this.items;
        Iterator it = arrayList.iterator();
        int i2 = 0;
        while (true) {
            if (!it.hasNext()) {
                i2 = -1;
                break;
            } else if (Intrinsics.areEqual(((FieldRequest) it.next()).key, key)) {
                break;
            } else {
                i2++;
            }
        }
        if (i2 < 0) {
            return;
        }
        String str = ((FieldRequest) arrayList.get(i2)).error;
        if (str == null || StringsKt.isBlank(str)) {
            return;
        }
        ((FieldRequest) arrayList.get(i2)).error = null;
        refreshItem(i2);
    }

    /**
     * Notifies a change for one position. A negative index, as returned by the lookups for an
     * unknown key, is ignored.
     */
    public final void refreshItem(int i2) {
        if (i2 < 0) {
            return;
        }
        RecyclerView recyclerView = this.recyclerView;
        // Changes during a layout pass are posted to run afterwards
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            // RecyclerView rejects notifyItemChanged while computing a layout, so the refresh is
            // deferred to a posted runnable for this index.
            recyclerView.post(new IndexedRunnable(i2, this, 0));
            return;
        }
        try {
            // The call can still throw IllegalStateException, for example during a scroll
            // callback. The refresh is then posted instead, and it is silently dropped when no
            // RecyclerView is attached.
            notifyItemChanged(i2);
        } catch (IllegalStateException unused) {
            if (recyclerView != null) {
                recyclerView.post(new IndexedRunnable(i2, this, 1));
            }
        }
    }

    /**
     * Treats the map as key to error message. A missing or blank message clears the error. For
     * example, an item with error "x" and values {key: " "} gets null and is refreshed.
     */
    public final void applyValues(Map values) {
        String str;
        int i2 = 0;
        for (Object obj : this.items) {
            int i3 = i2 + 1;
            // The index counter can only go negative after int overflow, in which case the loop
            // throws instead of continuing with a wrong index.
            if (i2 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            FieldRequest fieldRequest = (FieldRequest) obj;
            String str2 = (String) values.get(fieldRequest.key);
            if (str2 == null || StringsKt.isBlank(str2)) {
                str = null;
            } else {
                str = str2;
            }
            // Only items whose error actually changed are refreshed. An item absent from the map
            // with no error causes no refresh.
            if (!Intrinsics.areEqual(fieldRequest.error, str)) {
                fieldRequest.error = str;
                refreshItem(i2);
            }
            i2 = i3;
        }
    }

    /**
     * Replaces the value fields of the first item with the key and clears its error. An unknown
     * key changes nothing. The fallbackValue set here is later used as the thumbnail source when
     * the options have no image.
     */
    public final void updateItem(String key, ComponentValue runtimeValue, String displayValue, String fallbackValue) {
        ArrayList arrayList = this.items;
        Iterator it = arrayList.iterator();
        int i2 = 0;
        while (true) {
            if (!it.hasNext()) {
                i2 = -1;
                break;
            } else if (Intrinsics.areEqual(((FieldRequest) it.next()).key, key)) {
                break;
            } else {
                i2++;
            }
        }
        if (i2 >= 0) {
            FieldRequest fieldRequest = (FieldRequest) arrayList.get(i2);
            fieldRequest.runtimeValue = runtimeValue;
            ((FieldRequest) arrayList.get(i2)).displayValue = displayValue;
            ((FieldRequest) arrayList.get(i2)).fallbackValue = fallbackValue;
            ((FieldRequest) arrayList.get(i2)).error = null;
            // The cached option lookup is left alone, so the new value is labelled against the
            // same options on the next bind.
            refreshItem(i2);
        }
    }
}
