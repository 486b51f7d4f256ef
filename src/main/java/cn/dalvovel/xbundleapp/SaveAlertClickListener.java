/*
 * Runs when the alert form's primary button is tapped. The form's current choices are read through
 * shared Ref holders at click time, not captured when the listener was built. The params are
 * flattened to strings and the day set is reduced to an ordered list, or to null. An instance is
 * then updated or created, stored, and handed on to the alarm refresh, the caller and the host in
 * that order.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * The alert form's primary button: saves the edited instance, or adds a new one of the rule, with
 * the form's params, level, weekdays (a daily timed alert whose days differ from the rule's) and
 * delivery ("all" devices or the "origin" one); then sets the alarms again, reports the instance
 * id to onSave and closes the sheet.
 */
public final class SaveAlertClickListener implements View.OnClickListener {
    /**
     * The button is read through a Ref, so the check sees it as it is now; a disabled TextView
     * turns the click into a no-op.
     */
    public final Ref.ObjectRef button;
    public final JobStore.JobInstance editing;
    public final String bundleId;
    public final Function1 onSave;
    public final FormViewBuilder host;
    public final Set ruleDays;
    public final boolean isStatic;
    public final boolean hasDailyLimit;
    /**
     * Like level and deliverAll, days is shared with the form's controls, so the save picks up the
     * latest selection.
     */
    public final Ref.ObjectRef days;
    public final Activity activity;
    public final JobRule rule;
    public final LinkedHashMap params;
    public final Ref.ObjectRef level;
    public final String source;
    public final Ref.BooleanRef deliverAll;
    public final Object onCancel;

    public SaveAlertClickListener(Ref.ObjectRef button, JobStore.JobInstance editing, String bundleId, Function1 onSave, FormViewBuilder host,
                                  Set ruleDays, boolean isStatic, boolean hasDailyLimit, Ref.ObjectRef days, Activity activity, JobRule rule,
                                  LinkedHashMap params, Ref.ObjectRef level, String source, Ref.BooleanRef deliverAll, Object onCancel) {
        this.button = button;
        this.editing = editing;
        this.bundleId = bundleId;
        this.onSave = onSave;
        this.host = host;
        this.ruleDays = ruleDays;
        this.isStatic = isStatic;
        this.hasDailyLimit = hasDailyLimit;
        this.days = days;
        this.activity = activity;
        this.rule = rule;
        this.params = params;
        this.level = level;
        this.source = source;
        this.deliverAll = deliverAll;
        this.onCancel = onCancel;
    }

    @Override
    public void onClick(View v) {
        Object view = button.element;
        if (view instanceof TextView && !((TextView) view).isEnabled()) {
            return;
        }
        // Each value is stored as its string form and null becomes "", so {count=3, note=null} is
        // saved as {"count":"3","note":""}.
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            values.put((String) key, value == null ? "" : value.toString());
        }
        List<String> chosenDays = null;
        // chosenDays stays null unless a static daily-limited rule gets a day set other than its
        // default, which is all weekdays when the rule has none. For example, picking all seven
        // keeps null, while picking Wed then Mon stores them in IntervalSchedule.weekdays order.
        if (isStatic && hasDailyLimit && days.element instanceof Set) {
            Set chosen = (Set) days.element;
            Set defaults = ruleDays != null ? ruleDays : new java.util.HashSet<>(IntervalSchedule.weekdays);
            if (!chosen.equals(defaults)) {
                chosenDays = new ArrayList<>();
                for (String day : IntervalSchedule.weekdays) {
                    if (chosen.contains(day)) {
                        chosenDays.add(day);
                    }
                }
            }
        }
        String deliver = deliverAll.element ? "all" : "origin";
        JobStore.JobInstance instance;
        // An edited instance is changed in place. A new one gets a random UUID, is enabled, is
        // stamped with the current time and has the source "manage" when none was given.
        if (editing != null) {
            instance = editing;
            instance.setParams(values);
            instance.setLevel((String) level.element);
            instance.setDays(chosenDays);
            instance.setDeliver(deliver);
        } else {
            instance = new JobStore.JobInstance(UUID.randomUUID().toString(), bundleId, rule.id, rule.ruleKind(), values, true,
                    (String) level.element, chosenDays, System.currentTimeMillis(), source != null ? source : "manage", deliver, null);
        }
        // The instance is stored before process and onSave run, so both see the saved state.
        AlertHistoryLoader.saveInstance(instance);
        AppHelper.process(activity);
        onSave.invoke(instance.getId());
        host.palette.invoke();
    }
}
