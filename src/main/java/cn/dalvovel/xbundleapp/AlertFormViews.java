package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The rows of the alert form (AlertFormBuilder) and what they read from the rule: a param's form
 * entry (rule "form"[param]: label, hint, options) and its declared "enum" values.
 */
public final class AlertFormViews {
    private AlertFormViews() {
    }

    private static Map formMeta(JobRule rule, String param) {
        Object form = rule.raw.get("form");
        Object meta = form instanceof Map ? ((Map) form).get(param) : null;
        return meta instanceof Map ? (Map) meta : null;
    }

    /** The param's choices: form options, else the enum of its params entry. */
    private static List optionsOf(JobRule rule, String param) {
        Map meta = formMeta(rule, param);
        Object options = meta != null ? meta.get("options") : null;
        if (!(options instanceof List) && meta != null && meta.get("component") instanceof Map) {
            options = ((Map) meta.get("component")).get("options");
        }
        if (!(options instanceof List)) {
            Object params = rule.raw.get("params");
            Object entry = params instanceof Map ? ((Map) params).get(param) : null;
            options = entry instanceof Map ? ((Map) entry).get("enum") : null;
        }
        return options instanceof List ? (List) options : null;
    }

    public static String paramLabel(JobRule rule, String param, String lang) {
        String label = I18nUtils.resolveI18nString("label", lang, rule.bundleLang, formMeta(rule, param));
        return label.length() > 0 ? label : param;
    }

    public static String paramHint(JobRule rule, String param, String lang) {
        Map meta = formMeta(rule, param);
        String hint = I18nUtils.resolveI18nString("hint", lang, rule.bundleLang, meta);
        return hint.length() > 0 ? hint : I18nUtils.resolveI18nString("placeholder", lang, rule.bundleLang, meta);
    }

    public static boolean hasOptions(JobRule rule, String param) {
        List options = optionsOf(rule, param);
        return options != null && !options.isEmpty();
    }

    /** (value, label) per choice; a choice is a plain value or a map with value and label. */
    public static List<Pair<String, String>> paramOptions(JobRule rule, String param, String lang) {
        List<Pair<String, String>> out = new ArrayList<>();
        List options = optionsOf(rule, param);
        if (options == null) {
            return out;
        }
        for (Object o : options) {
            if (o instanceof Map) {
                Map m = (Map) o;
                Object value = m.containsKey("value") ? m.get("value") : m.get("key");
                if (value == null) {
                    continue;
                }
                String key = RuleNormalizer.valueToString(value);
                String label = I18nUtils.resolveI18nString("label", lang, rule.bundleLang, m);
                out.add(new Pair<>(key, label.length() > 0 ? label : key));
            } else if (o != null) {
                String key = RuleNormalizer.valueToString(o);
                out.add(new Pair<>(key, key));
            }
        }
        return out;
    }

    /** The form's head: the rule title with its kind chip, the app (and rule subtitle) below. */
    public static LinearLayout buildHeader(Activity act, FormViewBuilder host, String bundleId, String title, String headerLabel, TextView tvKind) {
        LinearLayout header = new LinearLayout(act);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setLayoutParams(FormViewBuilder.rowParams(0));
        LinearLayout titleRow = new LinearLayout(act);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvTitle = new TextView(act);
        tvTitle.setText(title);
        tvTitle.setTextSize(18f);
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvTitle.setTextColor(ThemeColors.textPrimary(host.dark));
        titleRow.addView(tvTitle);
        titleRow.addView(tvKind);
        header.addView(titleRow);
        TextView tvSub = new TextView(act);
        tvSub.setText(headerLabel);
        tvSub.setTextSize(12f);
        tvSub.setTextColor(ThemeColors.textSecondary(host.dark));
        header.addView(tvSub);
        return header;
    }

    /** A row with the field's label at the start; the caller adds the value view after it. */
    public static LinearLayout labeledRow(Activity act, boolean dark, FormViewBuilder host, String label) {
        float d = host.density;
        LinearLayout row = new LinearLayout(act);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(FormViewBuilder.rowParams((int) (12 * d)));
        row.setPadding(0, (int) (8 * d), 0, (int) (8 * d));
        TextView tvLabel = new TextView(act);
        tvLabel.setText(label);
        tvLabel.setTextSize(14f);
        tvLabel.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
        tvLabel.setPadding(0, 0, (int) (12 * d), 0);
        row.addView(tvLabel);
        return row;
    }

    /**
     * A labelled row of choices: labels shown, the one equal to selected (a key when keys are
     * given, else a label) marked; disabled indexes take no taps. A tap hands the key (or label)
     * to onSelect. defaults is the Kotlin default-argument mask of the callers and is not read.
     */
    public static LinearLayout createSelectRow(Activity act, boolean dark, FormViewBuilder host, String label, List labels, String selected,
                                               Set disabled, List keys, Function1 onSelect, int defaults) {
        LinearLayout row = labeledRow(act, dark, host, label);
        LinearLayout chips = new LinearLayout(act);
        chips.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        row.addView(chips, new LinearLayout.LayoutParams(0, -2, 1f));
        LinkedHashMap<String, TextView> views = new LinkedHashMap<>();
        for (int i = 0; i < labels.size(); i++) {
            String text = (String) labels.get(i);
            String value = keys != null ? (String) keys.get(i) : text;
            TextView chip = new TextView(act);
            chip.setText(text);
            chip.setTextSize(13f);
            chip.setPadding((int) (10 * host.density), (int) (4 * host.density), (int) (10 * host.density), (int) (4 * host.density));
            boolean off = disabled != null && disabled.contains(i);
            chip.setEnabled(!off);
            chip.setAlpha(off ? 0.4f : 1f);
            ThemeSettings.styleChip(host, chip, value.equals(selected));
            chip.setOnClickListener(v -> {
                for (Map.Entry<String, TextView> e : views.entrySet()) {
                    ThemeSettings.styleChip(host, e.getValue(), e.getKey().equals(value));
                }
                if (onSelect != null) {
                    onSelect.invoke(value);
                }
            });
            views.put(value, chip);
            chips.addView(chip);
        }
        return row;
    }

    /** Shows the label of the chosen option key, or the hint (dimmed) when none is chosen. */
    public static void showOptionValue(List options, TextView view, boolean dark, String hint, String value) {
        String label = null;
        for (Object o : options) {
            Pair p = (Pair) o;
            if (p.getFirst().equals(value)) {
                label = (String) p.getSecond();
            }
        }
        showValue(view, dark, label, hint);
    }

    /** Shows the picked date or time held in valueRef, or the hint (dimmed) when there is none. */
    public static void showDateValue(TextView view, kotlin.jvm.internal.Ref.ObjectRef valueRef, boolean dark, String hint) {
        String value = (String) valueRef.element;
        showValue(view, dark, value == null || value.length() == 0 ? null : value, hint);
    }

    private static void showValue(TextView view, boolean dark, String value, String hint) {
        view.setText(value != null ? value : hint);
        view.setTextColor(value != null ? ThemeColors.textPrimary(dark) : Color.parseColor(dark ? "#8E939B" : "#6B7280"));
    }

    /** The weekday chips of a daily alert; the chosen days, in week order, go to onChange. */
    public static LinearLayout createDaysRow(Activity act, boolean dark, FormViewBuilder host, Collection initialDays, Function1 onChange) {
        LinearLayout row = labeledRow(act, dark, host, StringResources.getString(act, "alert.days"));
        LinkedHashSet selected = new LinkedHashSet(initialDays);
        LinkedHashMap chips = new LinkedHashMap();
        for (String day : IntervalSchedule.weekdays) {
            TextView chip = new TextView(act);
            chip.setText(StringResources.getString(act, "alert.day." + day));
            chip.setTextSize(12f);
            chip.setGravity(Gravity.CENTER);
            chips.put(day, chip);
            row.addView(chip, new LinearLayout.LayoutParams(0, -2, 1f));
        }
        L4.l_2 report = onChange::invoke;
        for (Object day : chips.keySet()) {
            ((View) chips.get(day)).setOnClickListener(new TagToggleListener(selected, (String) day, report, chips, true, host));
        }
        AppHelper.refreshTagViews(selected, chips, true, host, "");
        return row;
    }

    /** Shows the notification permission bar as it stands now. */
    public static void bindPermission(M4.m_2 allowed, Activity act, TextView hint, TextView action, LinearLayout bar, ArrayList rows) {
        AppHelper.updateOnFocus(allowed, act, hint, action, bar, rows);
    }

    /** Tells every row of the form (its AlertFormUi) that a value changed. */
    public static void refreshAll(List rows) {
        for (Object row : new ArrayList<>(rows)) {
            if (row instanceof Function0) {
                ((Function0) row).invoke();
            }
        }
    }
}
