/*
 * Builds inline form editors and supplies small helpers for coroutine contexts, rules and
 * expressions. The editor kinds take a FormEditorView host and an EditorSessionState. They decode
 * the component's props JSON with JsonCodec, add a view tree to host.container and seed
 * state.currentSingle or related state from the current value. Most of them then register value
 * and display providers on the host and call refreshState. Other kinds are fold steps over
 * CoroutineContext elements: they join element names, merge contexts with the
 * ContinuationInterceptor kept outermost, and count, find or collect ThreadContextElement entries.
 * The rest compare two strings through RuleNormalizer, look up a JobRule's raw value in
 * BundleRegistry, or evaluate an expression against a scope map, giving null when the outcome is a
 * kotlin.Result.Failure.
 */
package C4;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import compat.ViewUtils;

import app.expression.Evaluator;

import app.form.FieldValues;

import app.inline.FocusChangeListener;
import app.inline.ImageSelectInlineConfig;
import app.inline.ImageStripView;
import app.inline.InlineSwitchView;
import app.inline.LoadingOverlay;
import app.inline.NumberStepperConfig;
import app.inline.NumberStepperView;
import app.inline.ProgressSlider;
import app.inline.ProgressSliderConfig;
import app.inline.StepClickListener;
import app.inline.SwitchFunction;
import app.inline.SwitchInlineConfig;
import app.inline.SwitchSupplier;

import app.theme.ThemeTokenResolver;
import app.theme.ThemeTokens;

import app.ui.ActionClickListener2;
import app.ui.ActionTarget;
import app.ui.AlertCardFunction;
import app.ui.CalendarView;
import app.ui.ChannelMode;
import app.ui.ClearSearchClickListener;
import app.ui.ClickDispatcher2;
import app.ui.ColorEditorHelper;
import app.ui.ColorPadView;
import app.ui.ColorSliderListener;
import app.ui.ColorSliderView;
import app.ui.EditorDoneListener;
import app.ui.EditorSessionState;
import app.ui.FormEditorView;
import app.ui.HexInputFocusListener;
import app.ui.HexPickListener;
import app.ui.HueChangeListener;
import app.ui.ItemListLoader;
import app.ui.LabelSupplier;
import app.ui.MapDisplayProvider;
import app.ui.MergeCoroutine;
import app.ui.MessageForwarder;
import app.ui.MultiTask;
import app.ui.ProxyCoroutine;
import app.ui.ResultCallback;
import app.ui.SearchSubmitListener;
import app.ui.SearchTextWatcher;
import app.ui.SettingSupplier;
import app.ui.SuggestionClickListener;
import app.ui.SwitchLambda;
import app.ui.TextInputFilter;
import app.ui.TextWatcherAdapter;
import app.ui.TileGridLayout;
import app.ui.TimePickerView;
import app.ui.TouchHandler;
import app.ui.TreePickerController;
import app.ui.Utf8LengthFilter;
import app.ui.ValueCallback;
import app.ui.ValueChangeListener;
import app.ui.ValueProvider;

import app.util.DensityUtils;

import app.widget.HintEndAction;
import app.widget.ViewHelper;

import cn.dalvovel.xbundleapp.BundleRegistry;
import cn.dalvovel.xbundleapp.LayoutUtils;
import cn.dalvovel.xbundleapp.RuleNormalizer;
import cn.dalvovel.xbundleapp.JobRule;

import formconfig.codec.JsonCodec;
import formconfig.codec.KindFunction;

import formconfig.model.CascaderProps;
import formconfig.model.CheckBoxProps;
import formconfig.model.ColorPickerProps;
import formconfig.model.ComponentConfig;
import formconfig.model.DatePickerProps;
import formconfig.model.ImageListConfig;
import formconfig.model.ImageSelectProps;
import formconfig.model.NumberInputProps;
import formconfig.model.OptionItem;
import formconfig.model.ProgressBarProps;
import formconfig.model.RadioProps;
import formconfig.model.SearchSelectProps;
import formconfig.model.SelectProps;
import formconfig.model.TextInputProps;

import formconfig.view.FormViews;

import L4.p_2;

import U4.r_2;
import U4.y_2;

import kotlinx.coroutines.ThreadContextElement;

import heap.w_2;
import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.serialization.json.JsonObject;

import y4.k_2;
import y4.m_2;
import y4.q_2;
import y4.s_2;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Two-argument functions merged into one class; {@link #kind} selects which one runs.
 */
public final class b_2 implements p_2 {
    /**
     * Chooses the branch e runs. Each value from 0 to 24 has its own case, and any other value,
     * negative ones included, reaches the default branch, which compares two strings exactly as
     * kind 22 does. The field is final, so one instance keeps one behavior for its whole life.
     */
    public final int kind;

    /**
     * No range check happens here. An unknown kind only shows up later, when e routes it to the
     * default string comparison and the casts there meet arguments of other types.
     */
    public b_2(int i) {
        this.kind = i;
    }

    /**
     * Image selection editor. The limit comes from the maxCount text in ImageSelectProps, and the
     * starting images come from both state.currentMulti and the comma-joined state.currentSingle.
     * The merged list is cut to the limit and written back before the ImageStripView is bound, so
     * opening the editor rewrites currentSingle from that list even if the user changes nothing.
     */
    private final Object renderTagSelect(Object obj, Object obj2) {
        FormEditorView host = (FormEditorView) obj;
        EditorSessionState state = (EditorSessionState) obj2;
        M4.j_2.e(host, "host");
        M4.j_2.e(state, "state");
        ComponentConfig componentConfig = state.component;
        JsonObject props = componentConfig.props;
        // A component without props yields null here. Every later read of imageSelectProps checks
        // for null, so a bare component still gets a working strip with a limit of 1.
        ImageSelectProps imageSelectProps = props != null ? (ImageSelectProps) JsonCodec.json.decodeFromJsonElement(ImageSelectProps.Companion.serializer(), props) : null;
        String maxCountText;
        Integer parsedMaxCount;
        int maxCount;
        // Any missing link takes the else branch with a limit of 1: no props, no maxCount text, or
        // a null result from y_2.p0.
        if (imageSelectProps != null && (maxCountText = imageSelectProps.maxCount) != null && (parsedMaxCount = y_2.p0(maxCountText)) != null) {
            maxCount = parsedMaxCount;
        } else {
            maxCount = 1;
        }
        // A derived limit of 0 or below is raised to 1. That keeps imageMaxCount at least 1, so
        // the truncation below never clears the whole list through a zero or negative bound.
        state.imageMaxCount = maxCount < 1 ? 1 : maxCount;
        state.isMulti = false;
        // list is state.imageValues itself, not a copy, so clearing and appending here change the
        // session state directly.
        List list = state.imageValues;
        // Clearing first stops a second render of the same session from appending the old values
        // on top of themselves.
        list.clear();
        Iterable currentMulti = state.currentMulti;
        ArrayList nonBlankValues = new ArrayList();
        // Entries of currentMulti are kept only when r_2.J0 returns false for them. They are added
        // first, so they come before anything taken from currentSingle.
        for (Object value : currentMulti) {
            if (!r_2.J0((String) value)) {
                nonBlankValues.add(value);
            }
        }
        q_2.d0(list, nonBlankValues);
        String currentSingle = state.currentSingle;
        // A null currentSingle adds nothing. Otherwise it is cut at each "," and every piece goes
        // through r_2.e1 and the same r_2.J0 test before being appended, so a value stored in
        // either field reaches the strip.
        if (currentSingle != null) {
            Iterable parts = r_2.U0(currentSingle, new String[]{","}, 0, 6);
            ArrayList arrayList = new ArrayList(m_2.a0(parts, 10));
            for (Object part : parts) {
                arrayList.add(r_2.e1((String) part).toString());
            }
            ArrayList arrayList2 = new ArrayList();
            for (Object obj3 : arrayList) {
                if (!r_2.J0((String) obj3)) {
                    arrayList2.add(obj3);
                }
            }
            q_2.d0(list, arrayList2);
        }
        // Truncation keeps the head of the list. With a limit of 2, values [a, b, c] from
        // currentMulti and [d] from currentSingle, subList(2, 4).clear() leaves [a, b], so multi
        // values win over single ones.
        int limit = state.imageMaxCount;
        if (list.size() > limit) {
            list.subList(limit, list.size()).clear();
        }
        // An empty list stores null rather than an empty string. A cleared selection and a value
        // that was never set therefore look the same to readers of currentSingle.
        state.currentSingle = !list.isEmpty() ? k_2.s0(state.imageValues, ",", null, null, null, 62) : null;
        String disable = componentConfig.disable;
        boolean disabled = false;
        // The flag is lowercased with Locale.ROOT before the comparison, so "TRUE" and "True" also
        // disable the strip, and the result does not depend on the device's language rules for
        // case mapping.
        if (disable != null) {
            String lowerCase = r_2.e1(disable).toString().toLowerCase(Locale.ROOT);
            M4.j_2.d(lowerCase, "toLowerCase(...)");
            if (lowerCase.equals("1") || lowerCase.equals("true")) {
                disabled = true;
            }
        }
        Context context = host.getContext();
        M4.j_2.d(context, "getContext(...)");
        ImageStripView imageStripView = new ImageStripView(context);
        int imageMaxCount = state.imageMaxCount;
        List values = k_2.J0(list);
        // The strip gets the limit, an enabled flag that is the inverse of disabled, and the
        // values from k_2.J0(list). The ResultCallback also receives the decoded props, which may
        // be null.
        imageStripView.bind(new ImageSelectInlineConfig(imageMaxCount, !disabled, values), new ResultCallback(host, state, imageSelectProps, 0), new ValueCallback(state, host, 0));
        host.container.addView(imageStripView);
        // The value provider (SettingSupplier variant 1) and the display provider (ActionTarget
        // variant 2) are set after the strip is in the container, and refreshState runs only once
        // both are in place.
        host.setValueProvider$lib_formconfig_release(new SettingSupplier(state, 1));
        host.setDisplayValueProvider$lib_formconfig_release(new ActionTarget(2, state, host));
        host.refreshState();
        return x4.u_2.a;
    }

    /**
     * Number stepper editor. Min, max and step come from NumberInputProps through
     * FieldValues.parseDouble. The stepper sits at the trailing end of a full-width row, and taps
     * on that row or anywhere in host.container are forwarded to it.
     */
    private final Object renderStepper(Object obj, Object obj2) {
        FormEditorView host = (FormEditorView) obj;
        EditorSessionState state = (EditorSessionState) obj2;
        M4.j_2.e(host, "host");
        M4.j_2.e(state, "state");
        ComponentConfig componentConfig = state.component;
        JsonObject props = componentConfig.props;
        NumberInputProps numberInputProps = props != null ? (NumberInputProps) JsonCodec.json.decodeFromJsonElement(NumberInputProps.Companion.serializer(), props) : null;
        Double min = FieldValues.parseDouble(numberInputProps != null ? numberInputProps.min : null);
        Double max = FieldValues.parseDouble(numberInputProps != null ? numberInputProps.max : null);
        Double step = FieldValues.parseDouble(numberInputProps != null ? numberInputProps.step : null);
        // A null or non-positive step becomes 1.0: a parsed 0.0 or -2.0 gives 1.0, while 0.25 is
        // kept. The stepper therefore never moves by zero or backwards.
        double stepValue = step != null && step.doubleValue() > 0.0d ? step.doubleValue() : 1.0d;
        // The same decimal text is read twice with different first arguments, -1 for decimalLimit
        // and 0 for decimals, and both values go into NumberStepperConfig.
        int decimalLimit = FieldValues.parseInt(-1, numberInputProps != null ? numberInputProps.decimal : null);
        int decimals = FieldValues.parseInt(0, numberInputProps != null ? numberInputProps.decimal : null);
        String disable = componentConfig.disable;
        // Unlike renderTagSelect, no lowercasing happens here. The flag rests only on M4.j_2.a
        // against "1" and U4.z_2.s0 against "true".
        boolean disabled = M4.j_2.a(disable, "1") || U4.z_2.s0(disable, "true");
        Context context = host.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(0);
        // END pushes the stepper to the trailing edge of the full-width row.
        linearLayout.setGravity(Gravity.END);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        Context context2 = host.getContext();
        M4.j_2.d(context2, "getContext(...)");
        NumberStepperView numberStepperView = new NumberStepperView(context2);
        String label = componentConfig.label;
        // The initial value is the raw string from resolveCurrentValue. ValueCallback variants 1
        // and 2 both carry state and host, and MessageForwarder variant 0 carries host.
        numberStepperView.bind(new NumberStepperConfig(label, min, max, stepValue, decimalLimit, decimals, disabled), state.resolveCurrentValue(), new ValueCallback(state, host, 1), new ValueCallback(state, host, 2), new MessageForwarder(host, 0));
        // Both listeners target the same NumberStepperView, variant 4 on the row and variant 5 on
        // the container. Setting the container's listener replaces any listener host.container had
        // before.
        linearLayout.setOnClickListener(new StepClickListener(numberStepperView, 4));
        LinearLayout container = host.container;
        container.setOnClickListener(new StepClickListener(numberStepperView, 5));
        linearLayout.addView(numberStepperView);
        container.addView(linearLayout);
        // Only a value provider is registered here; unlike renderTagSelect, this editor sets no
        // display provider.
        host.setValueProvider$lib_formconfig_release(new SettingSupplier(state, 2));
        host.refreshState();
        return x4.u_2.a;
    }

    /**
     * Calendar date editor. The pattern from DatePickerProps.format is trimmed and passed through
     * DensityUtils.normalizePattern. Min, max and current dates are parsed with the resulting
     * formatter, the current date is clamped into range, and the date the calendar reports is
     * written back to currentSingle in the same pattern.
     */
    private final Object renderDatePicker(Object obj, Object obj2) {
        FormEditorView host = (FormEditorView) obj;
        EditorSessionState state = (EditorSessionState) obj2;
        M4.j_2.e(host, "host");
        M4.j_2.e(state, "state");
        JsonObject props = state.component.props;
        DatePickerProps datePickerProps = props != null ? (DatePickerProps) JsonCodec.json.decodeFromJsonElement(DatePickerProps.Companion.serializer(), props) : null;
        String format;
        if (datePickerProps == null || (format = datePickerProps.format) == null) {
            format = "yyyy-MM-dd";
        }
        String trimmedFormat = r_2.e1(format).toString();
        // When r_2.e1 leaves an empty string, the yyyy-MM-dd pattern is used, the same default as
        // a missing format.
        String pattern = DensityUtils.normalizePattern(trimmedFormat.length() == 0 ? "yyyy-MM-dd" : trimmedFormat);
        // Locale.US fixes the language of any text fields in the pattern, such as month names, so
        // stored values parse the same way on every device.
        Locale locale = Locale.US;
        Object result;
        // DateTimeFormatter.ofPattern throws IllegalArgumentException for an invalid pattern.
        // Catching Throwable here keeps a bad format in props from aborting the editor.
        try {
            result = DateTimeFormatter.ofPattern(pattern, locale);
        } catch (Throwable error) {
            result = x4.a_2.b(error);
        }
        // A result that is a kotlin.Result.Failure becomes null, which selects the yyyy-MM-dd
        // formatter on the next line. Any other result is cast to DateTimeFormatter.
        DateTimeFormatter dateTimeFormatter = (DateTimeFormatter) (result instanceof kotlin.Result.Failure ? null : result);
        if (dateTimeFormatter == null) {
            dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", locale);
        }
        String minText = datePickerProps != null ? datePickerProps.min : null;
        M4.j_2.b(dateTimeFormatter);
        // All three dates go through ViewHelper.parseDate with the same formatter, so min, max and
        // the current value must be written in the component's own pattern.
        LocalDate minDate = ViewHelper.parseDate(minText, dateTimeFormatter);
        LocalDate maxDate = ViewHelper.parseDate(datePickerProps != null ? datePickerProps.max : null, dateTimeFormatter);
        LocalDate currentDate = ViewHelper.parseDate(state.resolveCurrentValue(), dateTimeFormatter);
        // With no parsable current value, the editor starts from today's date, read from the
        // system clock in the default time zone, before the range clamp below.
        if (currentDate == null) {
            currentDate = LocalDate.now();
        }
        Integer num = host.runtime.themePrimaryColor;
        // A fixed ARGB value is used when the runtime has no theme primary color; renderTimePicker
        // uses the same value.
        int color = num != null ? num.intValue() : -15304705;
        Context context = host.getContext();
        M4.j_2.d(context, "getContext(...)");
        M4.j_2.b(currentDate);
        // The clamp order matters when min is after max. A date below min first becomes min; min
        // is then after max, so selectedDate becomes max and max wins.
        if (minDate != null && currentDate.isBefore(minDate)) {
            currentDate = minDate;
        }
        LocalDate selectedDate = maxDate != null && currentDate.isAfter(maxDate) ? maxDate : currentDate;
        CalendarView calendarView = new CalendarView(context, color, minDate, maxDate, selectedDate);
        final DateTimeFormatter formatter = dateTimeFormatter;
        // Each date change runs SwitchLambda variant 0 with the state, the formatter and the host.
        // The formatter is copied into a final local so the lambda can capture it.
        calendarView.setOnDateChangedListener(date -> (kotlin.Unit) new SwitchLambda(state, formatter, host, 0).invoke(date));
        host.container.addView(calendarView);
        // currentSingle is filled from the calendar's own selected date, formatted with the
        // formatter the provider also uses. Opening the editor therefore stores the value in the
        // component's pattern even without a tap.
        state.currentSingle = dateTimeFormatter.format(calendarView.getSelectedDate());
        host.setValueProvider$lib_formconfig_release(new ActionTarget(1, dateTimeFormatter, calendarView));
        host.refreshState();
        return x4.u_2.a;
    }

    /**
     * Time editor. The current value is split at ":" into hour and minute parts and checked
     * against 0-23 and 0-59. If anything fails, the current local time is used. The picker's own
     * selection is then stored as zero-padded HH:mm.
     */
    private final Object renderTimePicker(Object obj, Object obj2) {
        FormEditorView host = (FormEditorView) obj;
        EditorSessionState state = (EditorSessionState) obj2;
        M4.j_2.e(host, "host");
        M4.j_2.e(state, "state");
        String resolveCurrentValue = state.resolveCurrentValue();
        x4.f_2 pair = null;
        // A null value becomes "". An empty string skips parsing, so pair stays null and the
        // current time is used.
        String trimmed = resolveCurrentValue != null ? r_2.e1(resolveCurrentValue).toString() : null;
        if (trimmed == null) {
            trimmed = "";
        }
        if (trimmed.length() != 0) {
            List parts = r_2.U0(trimmed, new String[]{":"}, 0, 6);
            // Only parts 0 and 1 are examined, and fewer than two parts leaves pair null.
            if (parts.size() >= 2) {
                Integer hour = y_2.p0((String) parts.get(0));
                if (hour != null) {
                    Integer minute = y_2.p0((String) parts.get(1));
                    if (minute != null) {
                        // Out-of-range parts fall through to the current time: "24:00" fails on
                        // hour < 24 and "7:60" fails on minute < 60. "7:05" passes when y_2.p0
                        // yields 7 and 5 for its parts.
                        if (hour.intValue() >= 0 && hour.intValue() < 24 && minute.intValue() >= 0 && minute.intValue() < 60) {
                            pair = new x4.f_2(hour, minute);
                        }
                    }
                }
            }
        }
        if (pair == null) {
            LocalTime now = LocalTime.now();
            Integer hour = now.getHour();
            Integer minute = now.getMinute();
            pair = new x4.f_2(hour, minute);
        }
        // pair.a and pair.b hold the Integer hour and minute set above, read through Number to get
        // the int values.
        int hourValue = ((Number) pair.a).intValue();
        int minuteValue = ((Number) pair.b).intValue();
        Context context = host.getContext();
        M4.j_2.d(context, "getContext(...)");
        Integer num = host.runtime.themePrimaryColor;
        TimePickerView timePickerView = new TimePickerView(context, num != null ? num.intValue() : -15304705, hourValue, minuteValue);
        // ValueChangeListener variant 0 receives time changes, and the layout params make the
        // picker fill the container in both directions.
        timePickerView.setOnTimeChangedListener(new ValueChangeListener(state, host, 0));
        timePickerView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        host.container.addView(timePickerView);
        // The string is built from the view's selectedHour and selectedMinute, not from the parsed
        // pair. Locale.US keeps the digits ASCII, so hour 9 and minute 5 give "09:05".
        state.currentSingle = String.format(Locale.US, "%02d:%02d", Arrays.copyOf(new Object[]{timePickerView.selectedHour, timePickerView.selectedMinute}, 2));
        // SwitchSupplier variant 1 holds the picker, so the value provider reads from the view
        // rather than from state.
        host.setValueProvider$lib_formconfig_release(new SwitchSupplier(1, timePickerView));
        host.refreshState();
        return x4.u_2.a;
    }

    /**
     * Switch editor. The current value sets the initial on state, the disabled flag comes from
     * component.disable, and the switch sits at the trailing end of a full-width row.
     */
    private final Object renderSwitch(Object obj, Object obj2) {
        FormEditorView host = (FormEditorView) obj;
        EditorSessionState state = (EditorSessionState) obj2;
        M4.j_2.e(host, "host");
        M4.j_2.e(state, "state");
        Set trueValues = y4.j_2.k0(new String[]{"1", "true"});
        String resolveCurrentValue = state.resolveCurrentValue();
        // The match uses the lowercased value: "TRUE" and "1" turn the switch on, while "yes", "0"
        // or a null value (read as "") leave it off.
        String lowerCase = (resolveCurrentValue == null ? "" : resolveCurrentValue).toLowerCase(Locale.ROOT);
        M4.j_2.d(lowerCase, "toLowerCase(...)");
        boolean contains = trueValues.contains(lowerCase);
        ComponentConfig componentConfig = state.component;
        boolean disabled = M4.j_2.a(componentConfig.disable, "1") || U4.z_2.s0(componentConfig.disable, "true");
        Context context = host.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(Gravity.END);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        Context context2 = host.getContext();
        M4.j_2.d(context2, "getContext(...)");
        InlineSwitchView inlineSwitchView = new InlineSwitchView(context2);
        Integer num = host.runtime.themePrimaryColor;
        // The enabled flag is the inverse of disabled. The theme color is passed as the
        // possibly-null Integer, not a resolved color.
        inlineSwitchView.bind(new SwitchInlineConfig(contains, !disabled, num), new ValueCallback(state, host, 5));
        linearLayout.addView(inlineSwitchView);
        host.container.addView(linearLayout);
        // LabelSupplier is built with the state and the on/off flag as computed when the editor
        // opened.
        host.setValueProvider$lib_formconfig_release(new LabelSupplier(state, contains));
        host.refreshState();
        return x4.u_2.a;
    }

    /**
     * Slider editor. The range comes from FieldValues.parseRange, and the start is the current
     * value or min. It is snapped to the step grid when a positive step exists, rounded to the
     * decimals setting and passed to ProgressSlider with the range and theme color.
     */
    private final Object renderSlider(Object obj, Object obj2) {
        FormEditorView host = (FormEditorView) obj;
        EditorSessionState state = (EditorSessionState) obj2;
        M4.j_2.e(host, "host");
        M4.j_2.e(state, "state");
        ComponentConfig componentConfig = state.component;
        JsonObject props = componentConfig.props;
        ProgressBarProps progressBarProps = props != null ? (ProgressBarProps) JsonCodec.json.decodeFromJsonElement(ProgressBarProps.Companion.serializer(), props) : null;
        kotlin.Pair range = FieldValues.parseRange(progressBarProps != null ? progressBarProps.min : null, progressBarProps != null ? progressBarProps.max : null);
        double min = ((Number) range.getFirst()).doubleValue();
        double max = ((Number) range.getSecond()).doubleValue();
        Double step = FieldValues.parseDouble(progressBarProps != null ? progressBarProps.step : null);
        // A missing or non-positive step becomes null. That turns off snapping below and reaches
        // ProgressSliderConfig as null.
        if (step == null || !(step.doubleValue() > 0.0d)) {
            step = null;
        }
        // The decimal text is read with a first argument of 2, and the result is passed through
        // m2.a_2.R with 0 and 6.
        int decimals = m2.a_2.R(FieldValues.parseInt(2, progressBarProps != null ? progressBarProps.decimal : null), 0, 6);
        // When the current value yields null, min is the starting value before m2.a_2.P is applied
        // with min and max.
        Double current = FieldValues.parseDouble(state.resolveCurrentValue());
        double value = m2.a_2.P(current != null ? current.doubleValue() : min, min, max);
        if (step != null && step.doubleValue() > 0.0d) {
            // snap to the nearer of the two surrounding step positions
            double stepCount = (int) ((value - min) / step.doubleValue());
            double lower = step.doubleValue() * stepCount + min;
            double upper = m2.a_2.O(step.doubleValue() + lower, max);
            value = Math.abs(value - lower) <= Math.abs(upper - value) ? lower : upper;
        }
        // Rounding runs after snapping, so the snapped value, not the raw one, is what gets
        // rounded and bound to the slider.
        double rounded = FieldValues.round(value, decimals);
        Context context = host.getContext();
        M4.j_2.d(context, "getContext(...)");
        ProgressSlider progressSlider = new ProgressSlider(context);
        String disable = componentConfig.disable;
        boolean disabled = M4.j_2.a(disable, "1") || U4.z_2.s0(disable, "true");
        Integer primaryColor = host.runtime.themePrimaryColor;
        // ValueChangeListener variants 3 and 4 both get state and host. The config carries the
        // step as null when snapping is off.
        progressSlider.bind(new ProgressSliderConfig(min, max, step, decimals, disabled, primaryColor), rounded, new ValueChangeListener(state, host, 3), new ValueChangeListener(state, host, 4));
        host.container.addView(progressSlider);
        host.setValueProvider$lib_formconfig_release(new SettingSupplier(state, 7));
        host.refreshState();
        return x4.u_2.a;
    }

    /**
     * CoroutineContext.plus merges the element into the accumulator and replaces any entry with
     * the same key. foldContextKeys has the same body.
     */
    private final Object foldContextElements(Object obj, Object obj2) {
        return ((CoroutineContext) obj).plus((CoroutineContext.Element) obj2);
    }

    /**
     * Same computation as foldContextElements, reached through kind 18 instead of 17.
     */
    private final Object foldContextKeys(Object obj, Object obj2) {
        return ((CoroutineContext) obj).plus((CoroutineContext.Element) obj2);
    }

    /**
     * Fold step that counts ThreadContextElement elements, with a special case for exactly one. Starting from 0,
     * one match gives the element itself, two give 2 and three give 3. A non-Integer accumulator,
     * that is a previously stored element, counts as 1.
     */
    private final Object countElements(Object obj, Object obj2) {
        CoroutineContext.Element element = (CoroutineContext.Element) obj2;
        // An element that is not a ThreadContextElement passes the accumulator through unchanged,
        // whatever type it holds.
        if (element instanceof ThreadContextElement) {
            Integer num = obj instanceof Integer ? (Integer) obj : null;
            int count = num != null ? num.intValue() : 1;
            // A count of 0 happens only when the fold starts from 0 and this is the first match.
            if (count == 0) {
                obj = element;
            } else {
                obj = count + 1;
            }
        }
        return obj;
    }

    /**
     * Fold step that keeps the first ThreadContextElement element it meets. Once found is non-null, later elements
     * are ignored.
     */
    private final Object findElement(Object obj, Object obj2) {
        ThreadContextElement found = (ThreadContextElement) obj;
        CoroutineContext.Element element = (CoroutineContext.Element) obj2;
        if (found == null) {
            // While nothing has been found, non-matching elements keep the result null, so a fold
            // with no ThreadContextElement ends in null.
            if (element instanceof ThreadContextElement) {
                found = (ThreadContextElement) element;
            } else {
                found = null;
            }
        }
        return found;
    }

    /**
     * Fold step that records each ThreadContextElement element and the value returned by its updateThreadContext(...) call at slot d
     * of b and c, then advances d. b and c must have room for every ThreadContextElement element in the fold, and
     * the shared index keeps each value paired with its element.
     */
    private final Object collectElement(Object obj, Object obj2) {
        w_2 threadState = (w_2) obj;
        CoroutineContext.Element element = (CoroutineContext.Element) obj2;
        if (element instanceof ThreadContextElement) {
            ThreadContextElement threadElement = (ThreadContextElement) element;
            // The value updateThreadContext returns is the thread state that was in place before,
            // which kotlinx.coroutines later passes to restoreThreadContext; that is why it is
            // kept in b.
            Object oldValue = threadElement.updateThreadContext(threadState.a);
            // The index is read once and used for both arrays. Even though d is advanced before c
            // is written, b[index] and c[index] still belong to the same element.
            int index = threadState.d;
            threadState.b[index] = oldValue;
            threadState.d = index + 1;
            threadState.c[index] = threadElement;
        }
        return threadState;
    }

    /**
     * Passes both strings in the given order to RuleNormalizer.compareCodePoints and returns its
     * result. The default branch of e repeats this code, so any kind outside 0 to 24 behaves like
     * 22.
     */
    private final Object isRuleMatch(Object obj, Object obj2) {
        String str = (String) obj;
        String str2 = (String) obj2;
        Set set = RuleNormalizer.controlTypes;
        M4.j_2.b(str);
        M4.j_2.b(str2);
        return RuleNormalizer.compareCodePoints(str, str2);
    }

    /**
     * Returns the raw field of the JobRule that BundleRegistry.findRule finds for the bk and rid
     * pair, or null when it finds none.
     */
    private final Object lookupRecordValue(Object obj, Object obj2) {
        String str = (String) obj;
        String str2 = (String) obj2;
        M4.j_2.e(str, "bk");
        M4.j_2.e(str2, "rid");
        JobRule findRule = BundleRegistry.findRule(str, str2);
        return findRule != null ? findRule.raw : null;
    }

    /**
     * Calls Evaluator.evaluate with the scope map and null as the third argument. Throwable is
     * caught, Errors included, and a result that is a kotlin.Result.Failure is replaced by null,
     * so callers see a failed evaluation as null.
     */
    private final Object evaluateExpression(Object obj, Object obj2) {
        String str = (String) obj;
        Map map = (Map) obj2;
        M4.j_2.e(str, "expr");
        M4.j_2.e(map, "scope");
        Object result;
        try {
            result = Evaluator.evaluate(str, map, null);
        } catch (Throwable error) {
            result = x4.a_2.b(error);
        }
        return !(result instanceof kotlin.Result.Failure) ? result : null;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // These three locals are shared by the cases below. label is used only by case 9 when
        // ImageListConfig supplies no label, emptyList is used wherever a props list or selection
        // is null, and unit is what the inline editors in e return.
        String label = "";
        List emptyList = s_2.a;
        kotlin.Unit unit = x4.u_2.a;
        switch (this.kind) {
            case 0: {
                // Joins context elements into text. An empty accumulator gives element.toString();
                // otherwise ", " and the element are appended, so folding A then B from "" yields
                // "A, B".
                String str = (String) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                M4.j_2.e(str, "acc");
                M4.j_2.e(element, "element");
                return str.length() == 0 ? element.toString() : str + ", " + element;
            }
            // Combines acc with element. If acc.minusKey(key) leaves EmptyCoroutineContext, the
            // element is returned alone. Otherwise the result is remaining combined with element,
            // or, when an entry exists under ContinuationInterceptor.Key, element combined with
            // the interceptor or (left combined with element) combined with the interceptor.
            case 1: {
                CoroutineContext acc = (CoroutineContext) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                CoroutineContext result = element;
                M4.j_2.e(acc, "acc");
                M4.j_2.e(result, "element");
                // Removing the element's own key first means an entry with the same key in acc is
                // replaced, not duplicated.
                CoroutineContext remaining = acc.minusKey(element.getKey());
                EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
                if (remaining != empty) {
                    // keep the interceptor as the outermost element
                    ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key;
                    // Example: acc is Job + Dispatcher and the element is a name. remaining is Job
                    // + Dispatcher, the interceptor is the Dispatcher and left is Job, so the
                    // result is (Job + name) + Dispatcher.
                    ContinuationInterceptor interceptor = (ContinuationInterceptor) remaining.get(interceptorKey);
                    if (interceptor == null) {
                        result = new CombinedContext(remaining, element);
                    } else {
                        CoroutineContext left = remaining.minusKey(interceptorKey);
                        if (left == empty) {
                            result = new CombinedContext(result, interceptor);
                        } else {
                            CombinedContext combined = new CombinedContext(left, element);
                            result = new CombinedContext(combined, interceptor);
                        }
                    }
                }
                return result;
            }
            case 2: {
                // Multi-line text editor. maxLength and maxLines from TextInputProps are kept only
                // when positive. The EditText fills the space above an end-aligned counter, and
                // text changes go through AlertCardFunction. This branch does not call
                // refreshState.
                FormEditorView host = (FormEditorView) obj;
                EditorSessionState state = (EditorSessionState) obj2;
                M4.j_2.e(host, "host");
                M4.j_2.e(state, "state");
                JsonObject props = state.component.props;
                TextInputProps textInputProps = props != null ? (TextInputProps) JsonCodec.json.decodeFromJsonElement(TextInputProps.Companion.serializer(), props) : null;
                String maxLengthText;
                Integer maxLength;
                // Null props, missing text, a null from y_2.p0 or a value of 0 or below all give
                // null. Null means no length filter and a hidden counter.
                if (textInputProps == null || (maxLengthText = textInputProps.maxLength) == null || (maxLength = y_2.p0(maxLengthText)) == null || maxLength.intValue() <= 0) {
                    maxLength = null;
                }
                String maxLinesText;
                Integer maxLines;
                // Same rule as for maxLength; null here leads to a minimum of 6 lines below.
                if (textInputProps == null || (maxLinesText = textInputProps.maxLines) == null || (maxLines = y_2.p0(maxLinesText)) == null || maxLines.intValue() <= 0) {
                    maxLines = null;
                }
                Context context = host.getContext();
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(1);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                Context context2 = host.getContext();
                EditText editText = new EditText(context2);
                // Zero height with weight 1 lets the field take all the vertical space left after
                // the counter row.
                editText.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
                String hint;
                if (textInputProps == null || (hint = textInputProps.placeholder) == null) {
                    Context context3 = host.getContext();
                    M4.j_2.d(context3, "getContext(...)");
                    // Without a placeholder in props, the hint comes from a localized string
                    // resource.
                    hint = FormViews.getLocalizedString(context3, 2131755124);
                }
                editText.setHint(hint);
                String currentValue = state.resolveCurrentValue();
                editText.setText(currentValue == null ? "" : currentValue);
                editText.setBackground(null);
                editText.setTextSize(2, 15.0f);
                editText.setPadding(0, DensityUtils.dp(8), 0, DensityUtils.dp(8));
                Context context4 = host.getContext();
                M4.j_2.d(context4, "getContext(...)");
                ThemeTokens resolveTokens = ThemeTokenResolver.resolveTokens(context4, host.runtime.themePrimaryColor);
                editText.setTextColor(resolveTokens.textPrimary);
                editText.setHintTextColor(resolveTokens.textTertiary);
                editText.setInputType(131073);
                // Only the minimum line count depends on maxLines: 3 gives 3, 10 gives 6, and no
                // maxLines gives 6. setMaxLines(Integer.MAX_VALUE) leaves the visible height
                // unbounded.
                editText.setMinLines(maxLines != null ? Math.min(maxLines.intValue(), 6) : 6);
                editText.setMaxLines(Integer.MAX_VALUE);
                editText.setGravity(8388659);
                // Turning off horizontal scrolling makes long lines wrap inside the field's width.
                editText.setHorizontallyScrolling(false);
                editText.setVerticalScrollBarEnabled(true);
                editText.setOverScrollMode(1);
                // IME_FLAG_NO_ENTER_ACTION: the Enter key inserts a newline
                // instead of triggering an action.
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                ArrayList arrayList = new ArrayList();
                // The filter list gets a Utf8LengthFilter only when maxLength is set. setFilters
                // is skipped for an empty list, so the EditText then keeps its existing filters.
                if (maxLength != null) {
                    int intValue = maxLength.intValue();
                    arrayList.add(new Utf8LengthFilter(intValue));
                }
                if (!arrayList.isEmpty()) {
                    editText.setFilters((InputFilter[]) arrayList.toArray(new InputFilter[0]));
                }
                Context context5 = host.getContext();
                TextView textView = new TextView(context5);
                textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                textView.setGravity(Gravity.END);
                ViewHelper.applySecondaryTextStyle(textView);
                textView.setFontFeatureSettings("tnum");
                textView.setPadding(0, DensityUtils.dp(8), 0, 0);
                // Without maxLength the counter takes no space.
                textView.setVisibility(maxLength != null ? View.VISIBLE : View.GONE);
                // AlertCardFunction receives maxLines, state, host, the field, maxLength and the
                // counter, and TextWatcherAdapter runs it on every text change.
                AlertCardFunction alertCardFunction = new AlertCardFunction(maxLines, state, host, editText, maxLength, textView);
                editText.addTextChangedListener(new TextWatcherAdapter(alertCardFunction));
                // currentSingle is seeded from the field's text after setText. The counter is
                // updated once here so it is correct before the first edit.
                Editable text = editText.getText();
                String currentText = text != null ? text.toString() : null;
                state.currentSingle = currentText;
                FieldValues.updateCounter(maxLength, textView, host, currentText == null ? "" : currentText);
                linearLayout.addView(editText);
                linearLayout.addView(textView);
                host.container.addView(linearLayout);
                host.setValueProvider$lib_formconfig_release(new SettingSupplier(state, 8));
                // Posting HintEndAction variant 3 to the field defers it to the view's message
                // queue, so it runs after the layout above has been added to the container.
                editText.post(new HintEndAction(3, editText));
                return unit;
            }
            case 3: {
                // Color editor. The palette comes from the props items, or from the presets with
                // recommended colors moved first. A pad, hue and alpha sliders and hex and percent
                // fields are built only when items is empty. Palette taps, slider moves and field
                // edits all share the same state, views and palette holder.
                Iterable emptyItems = emptyList;
                FormEditorView host2 = (FormEditorView) obj;
                EditorSessionState state2 = (EditorSessionState) obj2;
                M4.j_2.e(host2, "host");
                M4.j_2.e(state2, "state");
                List presetColors = ColorEditorHelper.presetColors;
                JsonObject props2 = state2.component.props;
                ColorPickerProps colorPickerProps = props2 != null ? (ColorPickerProps) JsonCodec.json.decodeFromJsonElement(ColorPickerProps.Companion.serializer(), props2) : null;
                Iterable items = colorPickerProps != null ? colorPickerProps.items : null;
                Iterable iterable = items == null ? emptyItems : items;
                ArrayList arrayList2 = new ArrayList();
                for (Object item : iterable) {
                    String normalized = ViewUtils.normalizeHexColor((String) item);
                    if (normalized != null) {
                        arrayList2.add(normalized);
                    }
                }
                // colorAllowedSet holds the items for which ViewUtils.normalizeHexColor returned
                // non-null, passed through k_2.N0. Items it rejects are dropped.
                state2.colorAllowedSet = k_2.N0(arrayList2);
                // The same items are normalized again into arrayList3, which decides both the
                // palette and whether the custom controls appear.
                Iterable items2 = colorPickerProps != null ? colorPickerProps.items : null;
                Iterable iterable2 = items2 == null ? emptyItems : items2;
                ArrayList arrayList3 = new ArrayList();
                for (Object item : iterable2) {
                    String normalized = ViewUtils.normalizeHexColor((String) item);
                    if (normalized != null) {
                        arrayList3.add(normalized);
                    }
                }
                Iterable recommended = colorPickerProps != null ? colorPickerProps.recommended : null;
                Iterable iterable3 = recommended == null ? emptyItems : recommended;
                ArrayList arrayList4 = new ArrayList();
                for (Object item : iterable3) {
                    String normalized = ViewUtils.normalizeHexColor((String) item);
                    if (normalized != null) {
                        arrayList4.add(normalized);
                    }
                }
                List palette;
                // A non-empty items list replaces the presets entirely.
                if (!arrayList3.isEmpty()) {
                    palette = k_2.i0(arrayList3);
                } else {
                    palette = presetColors;
                    if (!arrayList4.isEmpty()) {
                        // recommended colors first, then the remaining presets
                        ArrayList remainingPresets = new ArrayList();
                        Iterator iterator = palette.iterator();
                        while (iterator.hasNext()) {
                            Object preset = iterator.next();
                            if (!arrayList4.contains((String) preset)) {
                                remainingPresets.add(preset);
                            }
                        }
                        palette = k_2.i0(k_2.z0(arrayList4, remainingPresets));
                    }
                }
                Context context5 = host2.getContext();
                M4.j_2.d(context5, "getContext(...)");
                ThemeTokens resolveTokens2 = ThemeTokenResolver.resolveTokens(context5, host2.runtime.themePrimaryColor);
                Context context6 = host2.getContext();
                String committedHex = ViewUtils.normalizeHexColor(state2.resolveCurrentValue());
                // When the current value does not normalize, the controls start from #FFFFFF, but
                // colorCommittedHex stays null, so nothing counts as committed until the user
                // picks a color.
                ColorEditorHelper.applyHexToState(state2, committedHex == null ? "#FFFFFF" : committedHex);
                state2.colorCommittedHex = committedHex;
                state2.colorPendingHex = null;
                String normalizedCommitted = ViewUtils.normalizeHexColor(committedHex);
                Integer presetIndex;
                // The committed preset index is the first palette entry that normalizes to the
                // same string. With palette [#000000, #FF0000] and committed #FF0000 it is 1; no
                // match, or no committed color, gives null.
                if (normalizedCommitted != null) {
                    Iterator iterator = palette.iterator();
                    int index = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            index = -1;
                            break;
                        }
                        if (M4.j_2.a(ViewUtils.normalizeHexColor((String) iterator.next()), normalizedCommitted)) {
                            break;
                        }
                        index++;
                    }
                    presetIndex = index;
                    if (index < 0) {
                        presetIndex = null;
                    }
                } else {
                    presetIndex = null;
                }
                state2.colorCommittedPresetIndex = presetIndex;
                state2.colorPendingPresetIndex = null;
                LinearLayout linearLayout2 = new LinearLayout(context6);
                linearLayout2.setOrientation(1);
                // Setting clipChildren and clipToPadding to false on these containers lets child
                // views draw outside their own bounds.
                linearLayout2.setClipChildren(false);
                linearLayout2.setClipToPadding(false);
                LinearLayout linearLayout3 = new LinearLayout(context6);
                linearLayout3.setOrientation(1);
                linearLayout3.setClipChildren(false);
                linearLayout3.setClipToPadding(false);
                M4.j_2.b(context6);
                ColorPadView colorPadView = new ColorPadView(context6, resolveTokens2.border);
                colorPadView.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dp(200)));
                FrameLayout frameLayout = new FrameLayout(context6);
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dp(200)));
                frameLayout.setClipChildren(false);
                frameLayout.setClipToPadding(false);
                frameLayout.addView(colorPadView);
                int outline = resolveTokens2.border;
                ColorSliderView colorSliderView = new ColorSliderView(context6, outline);
                colorSliderView.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dp(30)));
                colorSliderView.mode = ChannelMode.HUE;
                colorSliderView.invalidate();
                ColorSliderView colorSliderView2 = new ColorSliderView(context6, outline);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DensityUtils.dp(30));
                layoutParams.topMargin = DensityUtils.dp(6);
                colorSliderView2.setLayoutParams(layoutParams);
                // The alpha slider is seeded from colorHue, colorSat and colorVal, read after
                // applyHexToState has run above.
                colorSliderView2.setAlphaMode(Color.HSVToColor(new float[]{state2.colorHue, state2.colorSat, state2.colorVal}));
                LinearLayout linearLayout4 = new LinearLayout(context6);
                linearLayout4.setOrientation(0);
                linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout4.setClipChildren(false);
                linearLayout4.setClipToPadding(false);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams2.topMargin = DensityUtils.dp(16);
                linearLayout4.setLayoutParams(layoutParams2);
                // This 66dp square View goes as the same instance to the pick, slider and focus
                // listeners and to pushStateToControls.
                View view = new View(context6);
                view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp(66), DensityUtils.dp(66)));
                LinearLayout linearLayout5 = new LinearLayout(context6);
                linearLayout5.setOrientation(1);
                linearLayout5.setClipChildren(false);
                linearLayout5.setClipToPadding(false);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                layoutParams3.setMarginStart(DensityUtils.dp(12));
                linearLayout5.setLayoutParams(layoutParams3);
                linearLayout5.addView(colorSliderView);
                linearLayout5.addView(colorSliderView2);
                linearLayout4.addView(view);
                linearLayout4.addView(linearLayout5);
                LinearLayout linearLayout6 = new LinearLayout(context6);
                linearLayout6.setOrientation(0);
                linearLayout6.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams4.topMargin = DensityUtils.dp(16);
                linearLayout6.setLayoutParams(layoutParams4);
                TextView textView3 = new TextView(context6);
                textView3.setText("HEX");
                ViewHelper.applySecondaryTextStyle(textView3);
                textView3.setTextColor(resolveTokens2.textSecondary);
                EditText editText2 = new EditText(context6);
                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                layoutParams5.setMarginStart(DensityUtils.dp(12));
                editText2.setLayoutParams(layoutParams5);
                editText2.setHint("#RRGGBB");
                editText2.setSingleLine(true);
                editText2.setInputType(528385);
                editText2.setImeOptions(6);
                editText2.setTextSize(15.0f);
                editText2.setTextColor(resolveTokens2.textPrimary);
                editText2.setHintTextColor(resolveTokens2.textTertiary);
                editText2.setBackground(ColorEditorHelper.createSwatchBackground(resolveTokens2));
                editText2.setPadding(DensityUtils.dp(12), DensityUtils.dp(8), DensityUtils.dp(12), DensityUtils.dp(8));
                Typeface typeface = Typeface.MONOSPACE;
                editText2.setTypeface(typeface);
                // TextInputFilter variant 1 filters what the hex field accepts. The second field
                // gets a 3-character LengthFilter plus variant 0 and sits before a "%" label.
                editText2.setFilters(new TextInputFilter[]{new TextInputFilter(1)});
                EditText editText3 = new EditText(context6);
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(DensityUtils.dp(60), -2);
                layoutParams6.setMarginStart(DensityUtils.dp(12));
                editText3.setLayoutParams(layoutParams6);
                editText3.setSingleLine(true);
                editText3.setInputType(2);
                editText3.setImeOptions(6);
                editText3.setGravity(Gravity.CENTER);
                editText3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3), new TextInputFilter(0)});
                editText3.setTextSize(15.0f);
                editText3.setTextColor(resolveTokens2.textPrimary);
                editText3.setHintTextColor(resolveTokens2.textTertiary);
                editText3.setBackground(ColorEditorHelper.createSwatchBackground(resolveTokens2));
                editText3.setPadding(0, DensityUtils.dp(8), 0, DensityUtils.dp(8));
                editText3.setTypeface(typeface);
                TextView textView4 = new TextView(context6);
                textView4.setText("%");
                ViewHelper.applySecondaryTextStyle(textView4);
                textView4.setTextColor(resolveTokens2.textSecondary);
                LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams7.setMarginStart(DensityUtils.dp(8));
                textView4.setLayoutParams(layoutParams7);
                linearLayout6.addView(textView3);
                linearLayout6.addView(editText2);
                linearLayout6.addView(editText3);
                linearLayout6.addView(textView4);
                linearLayout3.addView(frameLayout);
                linearLayout3.addView(linearLayout4);
                linearLayout3.addView(linearLayout6);
                // The pad, sliders and input row are added only when items is empty. With fixed
                // items the editor shows just the palette grid, and the caption below is skipped
                // too.
                if (arrayList3.isEmpty()) {
                    linearLayout2.addView(linearLayout3);
                }
                TextView textView5 = new TextView(context6);
                textView5.setText(FormViews.getLocalizedString(context6, 2131755126));
                ViewHelper.applySecondaryTextStyle(textView5);
                textView5.setTextColor(resolveTokens2.textSecondary);
                LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams8.topMargin = DensityUtils.dp(20);
                layoutParams8.bottomMargin = DensityUtils.dp(10);
                textView5.setLayoutParams(layoutParams8);
                // paletteRef is created empty and handed to the listeners now. Its field a
                // receives the grid after the swatch loop, before the editor is shown.
                M4.r_2 paletteRef = new M4.r_2();
                HexPickListener hexPickListener = new HexPickListener(state2, paletteRef, resolveTokens2, host2, editText2, editText3, view, colorSliderView, colorSliderView2, colorPadView);
                Context context7 = host2.getContext();
                M4.j_2.d(context7, "getContext(...)");
                TileGridLayout tileGridLayout = new TileGridLayout(context7, DensityUtils.dp(40), DensityUtils.dp(10));
                tileGridLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                tileGridLayout.setClipChildren(false);
                int index = 0;
                for (Object obj3 : palette) {
                    int next = index + 1;
                    if (index < 0) {
                        y4.l_2.Z();
                        throw null;
                    }
                    String hex = (String) obj3;
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // read, which would stop the editor from being built. The palette strings come
                    // from normalizeHexColor or from presetColors.
                    int parseColor = Color.parseColor(hex);
                    Context context8 = host2.getContext();
                    FrameLayout frameLayout2 = new FrameLayout(context8);
                    frameLayout2.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp(40), DensityUtils.dp(40)));
                    // The tag and content description carry the swatch's palette index and hex,
                    // and ClickDispatcher2 variant 0 gets both along with hexPickListener.
                    frameLayout2.setTag(Integer.valueOf(index));
                    frameLayout2.setContentDescription(hex);
                    frameLayout2.setOnClickListener(new ClickDispatcher2(hexPickListener, index, hex, 0));
                    Context context9 = host2.getContext();
                    ImageView imageView = new ImageView(context9);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dp(14), DensityUtils.dp(14), 17));
                    imageView.setImageResource(2131165343);
                    // dark check mark on light swatches, light one on dark swatches
                    int checkColor = E.a_2.c(parseColor) > 0.6d ? -16777216 : -1;
                    imageView.setImageTintList(ColorStateList.valueOf(Color.argb(191, Color.red(checkColor), Color.green(checkColor), Color.blue(checkColor))));
                    // The check mark and the corner dot start hidden. styleSwatch then decides
                    // what each swatch shows from resolveSwatchState, which runs after
                    // colorCommittedPresetIndex was set above.
                    imageView.setVisibility(View.GONE);
                    Context context10 = host2.getContext();
                    View view2 = new View(context10);
                    FrameLayout.LayoutParams layoutParams9 = new FrameLayout.LayoutParams(DensityUtils.dp(8), DensityUtils.dp(8), 8388661);
                    layoutParams9.topMargin = DensityUtils.dp(3);
                    layoutParams9.setMarginEnd(DensityUtils.dp(3));
                    view2.setLayoutParams(layoutParams9);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(1);
                    gradientDrawable.setColor(resolveTokens2.primary);
                    gradientDrawable.setStroke(DensityUtils.dp(1), resolveTokens2.bgContainer);
                    view2.setBackground(gradientDrawable);
                    view2.setVisibility(View.GONE);
                    frameLayout2.addView(imageView);
                    frameLayout2.addView(view2);
                    ColorEditorHelper.styleSwatch(frameLayout2, ColorEditorHelper.resolveSwatchState(state2, index), resolveTokens2);
                    tileGridLayout.addView(frameLayout2);
                    index = next;
                }
                // The grid is stored in paletteRef only after every swatch has been added.
                paletteRef.a = tileGridLayout;
                if (arrayList3.isEmpty()) {
                    linearLayout2.addView(textView5);
                }
                Object paletteRoot = paletteRef.a;
                // a was assigned just above, so the throw branch is not reached here.
                if (paletteRoot == null) {
                    M4.j_2.h("paletteRoot");
                    throw null;
                }
                linearLayout2.addView((ViewGroup) paletteRoot);
                // The hue slider, alpha slider and pad each get a listener that shares the state,
                // palette holder, theme tokens, both fields and the preview view.
                // ColorSliderListener variants 0 and 1 serve the alpha slider and the pad.
                colorSliderView.setOnValueChanged(new HueChangeListener(state2, paletteRef, resolveTokens2, editText2, editText3, view, colorSliderView2, colorPadView, host2));
                colorSliderView2.setOnValueChanged(new ColorSliderListener(state2, paletteRef, resolveTokens2, editText2, editText3, view, colorSliderView2, host2, 0));
                colorPadView.setOnColorChanged(new ColorSliderListener(state2, paletteRef, resolveTokens2, editText2, editText3, view, colorSliderView2, host2, 1));
                SwitchFunction switchFunction = new SwitchFunction(1, editText2);
                editText2.addTextChangedListener(new TextWatcherAdapter(switchFunction));
                editText2.setOnEditorActionListener(new EditorDoneListener(1));
                editText3.setOnEditorActionListener(new EditorDoneListener(0));
                // Each field's focus listener also receives the other field: the hex field uses
                // variant 0 and the percent field variant 1.
                editText2.setOnFocusChangeListener(new HexInputFocusListener(editText2, state2, editText3, view, colorSliderView2, resolveTokens2, paletteRef, host2, colorSliderView, colorPadView, 0));
                editText3.setOnFocusChangeListener(new HexInputFocusListener(editText3, state2, editText2, view, colorSliderView2, resolveTokens2, paletteRef, host2, colorSliderView, colorPadView, 1));
                // setFillViewport stretches content shorter than the scroll view to fill it.
                ScrollView scrollView = new ScrollView(context6);
                scrollView.setFillViewport(true);
                scrollView.setClipChildren(false);
                scrollView.setOverScrollMode(1);
                scrollView.addView(linearLayout2, new FrameLayout.LayoutParams(-1, -2));
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                LinearLayout linearLayout7 = host2.container;
                linearLayout7.setClipChildren(false);
                linearLayout7.addView(scrollView);
                linearLayout7.setClickable(true);
                // One ActionTarget holding both fields backs the click listeners on the container
                // (variant 0) and on the content column (variant 1). The container is made
                // clickable so it receives taps.
                ActionTarget actionTask = new ActionTarget(0, editText2, editText3);
                linearLayout7.setOnClickListener(new ActionClickListener2(actionTask, 0));
                linearLayout2.setOnClickListener(new ActionClickListener2(actionTask, 1));
                // The controls are synced from state once, then currentSingle is set from
                // formatHex, so opening the editor rewrites the stored value in that form.
                ColorEditorHelper.pushStateToControls(host2, state2, editText2, editText3, view, colorSliderView, colorSliderView2, colorPadView, resolveTokens2);
                state2.currentSingle = ColorEditorHelper.formatHex(state2);
                host2.setValueProvider$lib_formconfig_release(new SettingSupplier(state2, 0));
                host2.refreshState();
                return unit;
            }
            case 4: {
                // Radio editor. The decoded RadioProps items, or an empty list, go to
                // FormViews.addSingleChoiceField. This branch registers nothing else.
                FormEditorView host3 = (FormEditorView) obj;
                EditorSessionState state3 = (EditorSessionState) obj2;
                M4.j_2.e(host3, "host");
                M4.j_2.e(state3, "state");
                JsonObject props3 = state3.component.props;
                RadioProps radioProps = props3 != null ? (RadioProps) JsonCodec.json.decodeFromJsonElement(RadioProps.Companion.serializer(), props3) : null;
                List list2 = radioProps != null ? radioProps.items : null;
                FormViews.addSingleChoiceField(host3, state3, list2 == null ? emptyList : list2);
                return unit;
            }
            case 5: {
                // Select editor. It switches to multi-selection when
                // ViewHelper.isAnyGreaterThanOne accepts maxCount or minCount, and otherwise uses
                // single choice.
                FormEditorView host4 = (FormEditorView) obj;
                EditorSessionState state4 = (EditorSessionState) obj2;
                M4.j_2.e(host4, "host");
                M4.j_2.e(state4, "state");
                JsonObject props4 = state4.component.props;
                SelectProps selectProps = props4 != null ? (SelectProps) JsonCodec.json.decodeFromJsonElement(SelectProps.Companion.serializer(), props4) : null;
                List list3 = selectProps != null ? selectProps.items : null;
                List list4 = list3 != null ? list3 : emptyList;
                if (ViewHelper.isAnyGreaterThanOne(selectProps != null ? selectProps.maxCount : null, selectProps != null ? selectProps.minCount : null)) {
                    // The limit is min(maxCount, max(1, item count)): maxCount 5 gives 3 with 3
                    // items and 1 with no items. A null from parsePositiveInt passes null as the
                    // limit.
                    Integer maxSelection = ViewHelper.parsePositiveInt(selectProps != null ? selectProps.maxCount : null);
                    FormViews.addSelectionField(host4, state4, list4, maxSelection != null ? Integer.valueOf(Math.min(maxSelection.intValue(), Math.max(1, list4.size()))) : null);
                } else {
                    FormViews.addSingleChoiceField(host4, state4, list4);
                }
                return unit;
            }
            case 6: {
                // Checkbox editor. The items go to addSelectionField with a null limit.
                FormEditorView host5 = (FormEditorView) obj;
                EditorSessionState state5 = (EditorSessionState) obj2;
                M4.j_2.e(host5, "host");
                M4.j_2.e(state5, "state");
                JsonObject props5 = state5.component.props;
                CheckBoxProps checkBoxProps = props5 != null ? (CheckBoxProps) JsonCodec.json.decodeFromJsonElement(CheckBoxProps.Companion.serializer(), props5) : null;
                List list5 = checkBoxProps != null ? checkBoxProps.items : null;
                FormViews.addSelectionField(host5, state5, list5 == null ? emptyList : list5, null);
                return unit;
            }
            case 7: {
                // Searchable select editor. Options come from the props items locally, or from
                // dataSource through a search job. A search bar, a list, an empty-state column and
                // a loading overlay share holders that are passed to the listeners and FormViews
                // calls.
                FormEditorView host6 = (FormEditorView) obj;
                EditorSessionState state6 = (EditorSessionState) obj2;
                M4.j_2.e(host6, "host");
                M4.j_2.e(state6, "state");
                JsonObject props6 = state6.component.props;
                SearchSelectProps searchSelectProps = props6 != null ? (SearchSelectProps) JsonCodec.json.decodeFromJsonElement(SearchSelectProps.Companion.serializer(), props6) : null;
                String dataSource;
                // dataSource falls back to legacyDataSource and then to "", so it is never null
                // below.
                if (searchSelectProps != null) {
                    dataSource = searchSelectProps.dataSource;
                    if (dataSource == null) {
                        dataSource = searchSelectProps.legacyDataSource;
                    }
                } else {
                    dataSource = null;
                }
                if (dataSource == null) {
                    dataSource = "";
                }
                Context context11 = host6.getContext();
                LinearLayout linearLayout8 = new LinearLayout(context11);
                linearLayout8.setOrientation(1);
                linearLayout8.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                Context context12 = host6.getContext();
                M4.j_2.d(context12, "getContext(...)");
                ThemeTokens resolveTokens3 = ThemeTokenResolver.resolveTokens(context12, host6.runtime.themePrimaryColor);
                Context context13 = host6.getContext();
                LinearLayout linearLayout9 = new LinearLayout(context13);
                linearLayout9.setOrientation(0);
                linearLayout9.setGravity(Gravity.CENTER_VERTICAL);
                Context context14 = host6.getContext();
                M4.j_2.d(context14, "getContext(...)");
                int paddingStart = ViewHelper.dpToPx(context14, 12);
                Context context15 = host6.getContext();
                M4.j_2.d(context15, "getContext(...)");
                // The drawable returned by LayoutUtils.applyLayoutPadding becomes the bar
                // background. It gets 14dp corners, the container color and a 1dp border in the
                // outline color at alpha 76 of 255.
                GradientDrawable applyLayoutPadding = LayoutUtils.applyLayoutPadding(linearLayout9, paddingStart, 0, ViewHelper.dpToPx(context15, 10), 0);
                Context context16 = host6.getContext();
                M4.j_2.d(context16, "getContext(...)");
                applyLayoutPadding.setCornerRadius(ViewHelper.dpToPx(context16, 14));
                applyLayoutPadding.setColor(resolveTokens3.bgContainer);
                Context context17 = host6.getContext();
                M4.j_2.d(context17, "getContext(...)");
                int strokeWidth = ViewHelper.dpToPx(context17, 1);
                int outlineColor = resolveTokens3.border;
                applyLayoutPadding.setStroke(strokeWidth, Color.argb(76, Color.red(outlineColor), Color.green(outlineColor), Color.blue(outlineColor)));
                linearLayout9.setBackground(applyLayoutPadding);
                Context context18 = host6.getContext();
                M4.j_2.d(context18, "getContext(...)");
                int barHeight = ViewHelper.dpToPx(context18, 44);
                // The bar is 44dp tall, with 16dp side margins and 10dp above and below.
                LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, barHeight);
                Context context19 = host6.getContext();
                M4.j_2.d(context19, "getContext(...)");
                layoutParams10.setMarginStart(ViewHelper.dpToPx(context19, 16));
                Context context20 = host6.getContext();
                M4.j_2.d(context20, "getContext(...)");
                layoutParams10.setMarginEnd(ViewHelper.dpToPx(context20, 16));
                Context context21 = host6.getContext();
                M4.j_2.d(context21, "getContext(...)");
                layoutParams10.topMargin = ViewHelper.dpToPx(context21, 10);
                Context context22 = host6.getContext();
                M4.j_2.d(context22, "getContext(...)");
                layoutParams10.bottomMargin = ViewHelper.dpToPx(context22, 10);
                linearLayout9.setLayoutParams(layoutParams10);
                Context context23 = host6.getContext();
                ImageView imageView2 = new ImageView(context23);
                imageView2.setImageResource(2131165351);
                int primaryColor = resolveTokens3.primary;
                imageView2.setImageTintList(ColorStateList.valueOf(primaryColor));
                Context context24 = host6.getContext();
                M4.j_2.d(context24, "getContext(...)");
                int iconWidth = ViewHelper.dpToPx(context24, 18);
                Context context25 = host6.getContext();
                M4.j_2.d(context25, "getContext(...)");
                int iconHeight = ViewHelper.dpToPx(context25, 18);
                imageView2.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, iconHeight));
                Context context26 = host6.getContext();
                EditText editText4 = new EditText(context26);
                String hint;
                if (searchSelectProps == null || (hint = searchSelectProps.placeholder) == null) {
                    Context context27 = host6.getContext();
                    M4.j_2.d(context27, "getContext(...)");
                    hint = FormViews.getLocalizedString(context27, 2131755130);
                }
                editText4.setHint(hint);
                editText4.setImeOptions(3);
                editText4.setSingleLine(true);
                editText4.setBackground(null);
                ViewHelper.applyPrimaryTextStyle(editText4);
                editText4.setTextColor(resolveTokens3.textPrimary);
                int hintColor = resolveTokens3.textTertiary;
                editText4.setHintTextColor(hintColor);
                editText4.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                Context context28 = host6.getContext();
                M4.j_2.d(context28, "getContext(...)");
                layoutParams11.setMarginStart(ViewHelper.dpToPx(context28, 8));
                Context context29 = host6.getContext();
                M4.j_2.d(context29, "getContext(...)");
                layoutParams11.setMarginEnd(ViewHelper.dpToPx(context29, 8));
                editText4.setLayoutParams(layoutParams11);
                Context context30 = host6.getContext();
                ImageView imageView3 = new ImageView(context30);
                imageView3.setImageResource(2131165348);
                // The clear button starts hidden. It draws its icon in the container color on a
                // circle of the hint color and has a localized content description.
                imageView3.setImageTintList(ColorStateList.valueOf(resolveTokens3.bgContainer));
                imageView3.setScaleType(ImageView.ScaleType.CENTER);
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setShape(1);
                gradientDrawable2.setColor(hintColor);
                imageView3.setBackground(gradientDrawable2);
                imageView3.setVisibility(View.GONE);
                Context context31 = host6.getContext();
                M4.j_2.d(context31, "getContext(...)");
                imageView3.setContentDescription(FormViews.getLocalizedString(context31, 2131755090));
                Context context32 = host6.getContext();
                M4.j_2.d(context32, "getContext(...)");
                int clearWidth = ViewHelper.dpToPx(context32, 22);
                Context context33 = host6.getContext();
                M4.j_2.d(context33, "getContext(...)");
                int clearHeight = ViewHelper.dpToPx(context33, 22);
                imageView3.setLayoutParams(new LinearLayout.LayoutParams(clearWidth, clearHeight));
                linearLayout9.addView(imageView2);
                linearLayout9.addView(editText4);
                linearLayout9.addView(imageView3);
                Context context34 = host6.getContext();
                FrameLayout frameLayout3 = new FrameLayout(context34);
                // The list area takes the remaining height through weight 1 and is at least 280dp
                // tall.
                frameLayout3.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
                Context context35 = host6.getContext();
                M4.j_2.d(context35, "getContext(...)");
                frameLayout3.setMinimumHeight(ViewHelper.dpToPx(context35, 280));
                RecyclerView recyclerView = new RecyclerView(host6.getContext(), null);
                recyclerView.setLayoutManager(new LinearLayoutManager(host6.getContext()));
                recyclerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                Context context36 = host6.getContext();
                LinearLayout linearLayout10 = new LinearLayout(context36);
                linearLayout10.setOrientation(1);
                linearLayout10.setGravity(Gravity.CENTER);
                linearLayout10.setVisibility(View.GONE);
                linearLayout10.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                Context context37 = host6.getContext();
                ImageView imageView4 = new ImageView(context37);
                Context context38 = host6.getContext();
                M4.j_2.d(context38, "getContext(...)");
                int emptyIconWidth = ViewHelper.dpToPx(context38, 28);
                Context context39 = host6.getContext();
                M4.j_2.d(context39, "getContext(...)");
                int emptyIconHeight = ViewHelper.dpToPx(context39, 28);
                imageView4.setLayoutParams(new LinearLayout.LayoutParams(emptyIconWidth, emptyIconHeight));
                imageView4.setImageTintList(ColorStateList.valueOf(hintColor));
                Context context40 = host6.getContext();
                TextView textView6 = new TextView(context40);
                ViewHelper.applySecondaryTextStyle(textView6);
                textView6.setTextColor(resolveTokens3.textSecondary);
                LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(-2, -2);
                Context context41 = host6.getContext();
                M4.j_2.d(context41, "getContext(...)");
                layoutParams12.topMargin = ViewHelper.dpToPx(context41, 10);
                textView6.setLayoutParams(layoutParams12);
                Context context42 = host6.getContext();
                TextView textView7 = new TextView(context42);
                Context context43 = host6.getContext();
                M4.j_2.d(context43, "getContext(...)");
                textView7.setText(FormViews.getLocalizedString(context43, 2131755129));
                ViewHelper.applyMediumTextStyle(textView7);
                textView7.setTextColor(primaryColor);
                // This text starts hidden, and its tap runs the SuggestionClickListener set below
                // with the search holders.
                textView7.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(-2, -2);
                Context context44 = host6.getContext();
                M4.j_2.d(context44, "getContext(...)");
                layoutParams13.topMargin = ViewHelper.dpToPx(context44, 8);
                textView7.setLayoutParams(layoutParams13);
                Context context45 = host6.getContext();
                M4.j_2.d(context45, "getContext(...)");
                int retryPaddingLeft = ViewHelper.dpToPx(context45, 8);
                Context context46 = host6.getContext();
                M4.j_2.d(context46, "getContext(...)");
                int retryPaddingTop = ViewHelper.dpToPx(context46, 4);
                Context context47 = host6.getContext();
                M4.j_2.d(context47, "getContext(...)");
                int retryPaddingRight = ViewHelper.dpToPx(context47, 8);
                Context context48 = host6.getContext();
                M4.j_2.d(context48, "getContext(...)");
                textView7.setPadding(retryPaddingLeft, retryPaddingTop, retryPaddingRight, ViewHelper.dpToPx(context48, 4));
                linearLayout10.addView(imageView4);
                linearLayout10.addView(textView6);
                linearLayout10.addView(textView7);
                Context context49 = host6.getContext();
                M4.j_2.d(context49, "getContext(...)");
                LoadingOverlay loadingOverlay = new LoadingOverlay(context49);
                Context context50 = host6.getContext();
                M4.j_2.d(context50, "getContext(...)");
                // The overlay's message and theme color are set now, while the overlay itself
                // stays hidden.
                loadingOverlay.showMessage(FormViews.getLocalizedString(context50, 2131755132), host6.runtime.themePrimaryColor);
                loadingOverlay.setVisibility(View.GONE);
                loadingOverlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                // FrameLayout draws later children on top, so the loading overlay covers the empty
                // state, which covers the list.
                frameLayout3.addView(recyclerView);
                frameLayout3.addView(linearLayout10);
                frameLayout3.addView(loadingOverlay);
                linearLayout8.addView(linearLayout9);
                linearLayout8.addView(frameLayout3);
                host6.container.addView(linearLayout8);
                // These M4.r_2, M4.m_2 and M4.p_2 instances are passed as the same objects to the
                // clear, text-change, suggestion and submit listeners and to FormViews, so a
                // change made through one is seen by the rest. objectRef2 starts with the props
                // items and objectRef3 with the value derived from currentSingle.
                M4.r_2 objectRef2 = new M4.r_2();
                List items = searchSelectProps != null ? searchSelectProps.items : null;
                objectRef2.a = items == null ? emptyList : items;
                M4.r_2 objectRef3 = new M4.r_2();
                String currentSingle = state6.currentSingle;
                List selected = currentSingle != null ? com.bumptech.glide.c_2.H(currentSingle) : null;
                objectRef3.a = selected == null ? emptyList : selected;
                // Maps option value to ViewHelper.optionText in insertion order. A repeated
                // value keeps the key of its last item.
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                Iterable optionSource = searchSelectProps != null ? searchSelectProps.items : null;
                for (Object entry : optionSource == null ? emptyList : optionSource) {
                    OptionItem optionItem = (OptionItem) entry;
                    linkedHashMap.put(optionItem.value, ViewHelper.optionText(optionItem));
                }
                // linkedHashMap2 starts empty and backs the display image provider registered at
                // the end.
                LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                M4.m_2 boolRef = new M4.m_2();
                M4.p_2 counterState = new M4.p_2();
                M4.p_2 counterState2 = new M4.p_2();
                M4.r_2 objectRef4 = new M4.r_2();
                objectRef4.a = "";
                M4.r_2 objectRef5 = new M4.r_2();
                M4.p_2 counterState3 = new M4.p_2();
                M4.r_2 objectRef6 = new M4.r_2();
                objectRef6.a = "";
                M4.r_2 objectRef7 = new M4.r_2();
                M4.r_2 objectRef8 = new M4.r_2();
                objectRef8.a = emptyList;
                // FocusChangeListener variant 1 gets only the host.
                editText4.setOnFocusChangeListener(new FocusChangeListener(1, host6));
                // One TouchHandler instance serves both the list and the empty state.
                TouchHandler touchHandler = new TouchHandler(editText4, host6, 0);
                recyclerView.setOnTouchListener(touchHandler);
                linearLayout10.setOnTouchListener(touchHandler);
                imageView3.setOnClickListener(new ClearSearchClickListener(editText4, imageView3, dataSource, searchSelectProps, objectRef2, counterState3, objectRef6, host6, objectRef8, objectRef7, objectRef3, recyclerView, linkedHashMap, linkedHashMap2, state6, boolRef, linearLayout10, imageView4, textView6, textView7, objectRef5, counterState, objectRef4, loadingOverlay, counterState2));
                SearchTextWatcher searchTextWatcher = new SearchTextWatcher(imageView3, dataSource, searchSelectProps, objectRef2, counterState3, objectRef6, host6, objectRef8, objectRef7, objectRef3, recyclerView, linkedHashMap, linkedHashMap2, state6, boolRef, linearLayout10, imageView4, textView6, textView7);
                editText4.addTextChangedListener(new TextWatcherAdapter(searchTextWatcher));
                textView7.setOnClickListener(new SuggestionClickListener(dataSource, objectRef4, objectRef5, counterState, host6, boolRef, recyclerView, loadingOverlay, linearLayout10, counterState2, counterState3, objectRef6, objectRef2, objectRef8, objectRef7, objectRef3, linkedHashMap, linkedHashMap2, state6, imageView4, textView6, textView7));
                FormViews.bindOptions(objectRef8, objectRef7, objectRef3, host6, recyclerView, linkedHashMap, linkedHashMap2, state6, boolRef, linearLayout10, counterState3, imageView4, textView6, objectRef6, textView7, (List) objectRef2.a);
                // When r_2.J0 accepts dataSource, the props items are filtered locally with an
                // empty query. Otherwise startSearchJob runs an empty-query search against
                // dataSource, and the keyboard action submits further searches; the local path
                // never sets that listener.
                if (r_2.J0(dataSource)) {
                    FormViews.filterOptions(searchSelectProps, objectRef2, counterState3, objectRef6, host6, objectRef8, objectRef7, objectRef3, recyclerView, linkedHashMap, linkedHashMap2, state6, boolRef, linearLayout10, imageView4, textView6, textView7, "");
                } else {
                    FormViews.startSearchJob(objectRef5, counterState, objectRef4, host6, boolRef, recyclerView, loadingOverlay, linearLayout10, counterState2, counterState3, objectRef6, objectRef2, objectRef8, objectRef7, objectRef3, linkedHashMap, linkedHashMap2, state6, imageView4, textView6, textView7, "", dataSource);
                    editText4.setOnEditorActionListener(new SearchSubmitListener(editText4, dataSource, objectRef5, counterState, objectRef4, host6, boolRef, recyclerView, loadingOverlay, linearLayout10, counterState2, counterState3, objectRef6, objectRef2, objectRef8, objectRef7, objectRef3, linkedHashMap, linkedHashMap2, state6, imageView4, textView6, textView7));
                }
                // The value comes from MultiTask variant 0, the display text from linkedHashMap
                // and the display image from linkedHashMap2.
                host6.setValueProvider$lib_formconfig_release(new MultiTask(state6, dataSource, searchSelectProps, objectRef2, linkedHashMap, 0));
                host6.setDisplayValueProvider$lib_formconfig_release(new MapDisplayProvider(state6, linkedHashMap, 0));
                host6.setDisplayImageProvider$lib_formconfig_release(new MapDisplayProvider(state6, linkedHashMap2, 1));
                host6.refreshState();
                return unit;
            }
            case 8: {
                // Cascader editor. Multi-selection follows isAnyGreaterThanOne on maxCount and
                // minCount. A TreePickerController built with ItemListLoader variant 3 and
                // KindFunction variant 1 renders the props items, and the providers read from it.
                FormEditorView host7 = (FormEditorView) obj;
                EditorSessionState state7 = (EditorSessionState) obj2;
                M4.j_2.e(host7, "host");
                M4.j_2.e(state7, "state");
                ComponentConfig componentConfig = state7.component;
                JsonObject props7 = componentConfig.props;
                CascaderProps cascaderProps = props7 != null ? (CascaderProps) JsonCodec.json.decodeFromJsonElement(CascaderProps.Companion.serializer(), props7) : null;
                boolean isAnyGreaterThanOne = ViewHelper.isAnyGreaterThanOne(cascaderProps != null ? cascaderProps.maxCount : null, cascaderProps != null ? cascaderProps.minCount : null);
                String maxCountText;
                Integer maxCount;
                // maxCount stays null when there are no props or no text; otherwise it is whatever
                // y_2.p0 returns.
                if (cascaderProps != null && (maxCountText = cascaderProps.maxCount) != null) {
                    maxCount = y_2.p0(maxCountText);
                } else {
                    maxCount = null;
                }
                ItemListLoader itemListLoader = new ItemListLoader(3, null);
                KindFunction kindFunction = new KindFunction(1);
                String componentLabel = componentConfig.label;
                TreePickerController treePickerController = new TreePickerController(host7, state7, isAnyGreaterThanOne, maxCount, componentLabel, itemListLoader, kindFunction);
                List list7 = cascaderProps != null ? cascaderProps.items : null;
                treePickerController.build(list7 != null ? list7 : emptyList);
                host7.setValueProvider$lib_formconfig_release(new LabelSupplier(isAnyGreaterThanOne, state7, 0));
                host7.setDisplayValueProvider$lib_formconfig_release(new ValueProvider(treePickerController, 0));
                host7.refreshState();
                return unit;
            }
            case 9: {
                // Image list editor. It works like the cascader but uses a MergeCoroutine loader
                // and KindFunction variant 2, adds a display image provider, and loads through
                // ProxyCoroutine when props supply no items.
                FormEditorView host8 = (FormEditorView) obj;
                EditorSessionState state8 = (EditorSessionState) obj2;
                M4.j_2.e(host8, "host");
                M4.j_2.e(state8, "state");
                ComponentConfig componentConfig2 = state8.component;
                JsonObject props8 = componentConfig2.props;
                ImageListConfig imageListConfig = props8 != null ? (ImageListConfig) JsonCodec.json.decodeFromJsonElement(ImageListConfig.Companion.serializer(), props8) : null;
                boolean isAnyGreaterThanOne2 = ViewHelper.isAnyGreaterThanOne(imageListConfig != null ? imageListConfig.maxCount : null, imageListConfig != null ? imageListConfig.minCount : null);
                String sourceLabel;
                // The label is taken from label, then title, then fallbackLabel, and stays "" when
                // all three are null or there are no props.
                if (imageListConfig != null) {
                    sourceLabel = imageListConfig.label;
                    if (sourceLabel == null) {
                        sourceLabel = imageListConfig.title;
                        if (sourceLabel == null) {
                            sourceLabel = imageListConfig.fallbackLabel;
                        }
                    }
                } else {
                    sourceLabel = null;
                }
                if (sourceLabel != null) {
                    label = sourceLabel;
                }
                String maxCountText2;
                Integer maxCount2;
                if (imageListConfig != null && (maxCountText2 = imageListConfig.maxCount) != null) {
                    maxCount2 = y_2.p0(maxCountText2);
                } else {
                    maxCount2 = null;
                }
                MergeCoroutine mergeCoroutine = new MergeCoroutine(host8, label, null);
                KindFunction kindFunction2 = new KindFunction(2);
                String componentLabel2 = componentConfig2.label;
                TreePickerController treePickerController2 = new TreePickerController(host8, state8, isAnyGreaterThanOne2, maxCount2, componentLabel2, mergeCoroutine, kindFunction2);
                List list8 = imageListConfig != null ? imageListConfig.items : null;
                treePickerController2.build(list8 != null ? list8 : emptyList);
                // load runs only for a null or empty item list, so static items never trigger a
                // load.
                Collection collection = imageListConfig != null ? imageListConfig.items : null;
                if (collection == null || collection.isEmpty()) {
                    treePickerController2.load(new ProxyCoroutine(host8, label, null, 0));
                }
                host8.setValueProvider$lib_formconfig_release(new LabelSupplier(isAnyGreaterThanOne2, state8, 1));
                host8.setDisplayValueProvider$lib_formconfig_release(new ValueProvider(treePickerController2, 1));
                host8.setDisplayImageProvider$lib_formconfig_release(new ValueProvider(treePickerController2, 2));
                host8.refreshState();
                return unit;
            }
            // Kinds 10 to 24 delegate to the private methods above. Those methods cast their own
            // arguments, so arguments of the wrong type fail there with ClassCastException.
            case 10:
                return renderTagSelect(obj, obj2);
            case 11:
                return renderStepper(obj, obj2);
            case 12:
                return renderDatePicker(obj, obj2);
            case 13:
                return renderTimePicker(obj, obj2);
            case 14:
                return renderSwitch(obj, obj2);
            case 15:
                return renderSlider(obj, obj2);
            case 16: {
                // Returns the Boolean accumulator unchanged, whatever the element is. booleanValue
                // unboxes it, so a null accumulator throws NullPointerException.
                Boolean bool = (Boolean) obj;
                bool.booleanValue();
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                return bool;
            }
            case 17:
                return foldContextElements(obj, obj2);
            case 18:
                return foldContextKeys(obj, obj2);
            case 19:
                return countElements(obj, obj2);
            case 20:
                return findElement(obj, obj2);
            case 21:
                return collectElement(obj, obj2);
            case 22:
                return isRuleMatch(obj, obj2);
            case 23:
                return lookupRecordValue(obj, obj2);
            case 24:
                return evaluateExpression(obj, obj2);
            default: {
                // Runs the same comparison as isRuleMatch; every kind without its own case ends
                // here.
                String str14 = (String) obj;
                String str15 = (String) obj2;
                Set set2 = RuleNormalizer.controlTypes;
                M4.j_2.b(str14);
                M4.j_2.b(str15);
                return RuleNormalizer.compareCodePoints(str14, str15);
            }
        }
    }
}
