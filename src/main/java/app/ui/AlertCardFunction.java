/*
 * Packs three unrelated callbacks into one Function1 that differ only in what their six captured
 * values hold. invoke casts first to sixth by kind, and any kind other than 0 or 1 takes the
 * alert-card branch. Kind 0 receives the editor's new text. Kinds 1 and 4 receive the
 * FormViewBuilder of a sheet being filled. The views built there keep working after invoke returns
 * through their lambdas and listeners, which capture the builder and the values and close the
 * sheet with builder.dismiss.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import app.form.FieldValues;
import cn.dalvovel.xbundleapp.AlertHistoryLoader;
import cn.dalvovel.xbundleapp.FormViewBuilder;
import cn.dalvovel.xbundleapp.JobRule;
import cn.dalvovel.xbundleapp.JobStore;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.ThemeColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Functions with six captured values, one case per kind:
 * 0: (built without a kind) the text editor's change handler (C4/b_2): caps the line count,
 *    stores the text, updates the counter and the form state;
 * 1: the rename dialog of a dashboard board (ClickDispatcher kind 7), a FormViewBuilder content;
 * 4: the card of an alert instance (ClickDispatcher kinds 25, 26), a FormViewBuilder content.
 */
public final class AlertCardFunction implements Function1 {
    /**
     * What these hold depends on kind: for kind 0 they are maxLines, the session state, the editor
     * view, the EditText, maxLength and the counter view, in constructor order.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final int kind;

    /**
     * The six-argument form always builds kind 0, so its parameter names give kind 0's order.
     */
    public AlertCardFunction(Object maxLines, Object state, Object host, Object editText, Object maxLength, Object counter) {
        this(maxLines, state, host, editText, maxLength, counter, 0);
    }

    public AlertCardFunction(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: {
                String text = (String) arg;
                Integer maxLines = (Integer) first;
                EditorSessionState state = (EditorSessionState) second;
                FormEditorView host = (FormEditorView) third;
                EditText editText = (EditText) fourth;
                // Line breaks past maxLines are dropped; setText runs this handler again with the
                // shortened text.
                if (maxLines != null && maxLines > 0) {
                    // The -1 limit keeps trailing empty pieces, so a final line break still counts
                    // as a line: with maxLines 2, "a\nb\n" splits into three pieces and is cut
                    // back to "a\nb".
                    String[] lines = text.split("\n", -1);
                    if (lines.length > maxLines) {
                        StringBuilder kept = new StringBuilder();
                        for (int i = 0; i < lines.length; i++) {
                            // Breaks are written only before pieces 1 to maxLines-1, and later
                            // pieces are glued onto the last kept line, so no characters are lost:
                            // with maxLines 2, "a\nb\nc" becomes "a\nbc".
                            if (i > 0 && i < maxLines) {
                                kept.append('\n');
                            }
                            kept.append(lines[i]);
                        }
                        editText.setText(kept);
                        // Puts the cursor after the kept text; nothing is stored on this pass,
                        // because the rerun with the shortened text does the storing, the counter
                        // and the refresh.
                        editText.setSelection(kept.length());
                        return Unit.INSTANCE;
                    }
                }
                // The text is stored before refreshState so the refresh sees the new value;
                // maxLength (fifth) and the counter view (sixth) are only passed on to
                // updateCounter.
                state.currentSingle = text;
                FieldValues.updateCounter((Integer) fifth, (TextView) sixth, host, text);
                host.refreshState();
                return Unit.INSTANCE;
            }
            case 1: {
                // Builds the rename sheet: fourth is the title, fifth the confirm button's label,
                // and sixth receives the new name and the icon.
                FormViewBuilder builder = (FormViewBuilder) arg;
                Activity activity = (Activity) first;
                String boardName = (String) second;
                String icon = (String) third;
                Function2 renameAction = (Function2) sixth;
                builder.addTitle((String) fourth);
                // The input starts with the current name and the cursor after it, so typing
                // appends to the name.
                EditText input = builder.addInput(boardName, 12, 44, false, false);
                input.setText(boardName);
                input.setSelection(input.getText().length());
                // Cancel only closes the sheet. Confirm calls renameAction before closing and
                // passes a null icon as an empty string.
                builder.addDualButtons(StringResources.get(activity, "common.cancel"), (String) fifth, 20,
                        () -> builder.dismiss.invoke(),
                        () -> {
                            // A blank name keeps the current one.
                            String name = input.getText().toString().trim();
                            renameAction.invoke(name.isEmpty() ? boardName : name, icon == null ? "" : icon);
                            builder.dismiss.invoke();
                            return Unit.INSTANCE;
                        });
                return Unit.INSTANCE;
            }
            default: {
                // Any kind besides 0 and 1 lands here and builds the card body from the stored
                // instance and its rule.
                FormViewBuilder builder = (FormViewBuilder) arg;
                JobStore.JobInstance instance = (JobStore.JobInstance) first;
                Activity activity = (Activity) second;
                JobRule rule = (JobRule) third;
                String locale = (String) fourth;
                Handler handler = (Handler) fifth;
                Function0 refreshAction = (Function0) sixth;
                builder.addTitle(rule.titleFor(locale));
                // The kind and level captions are looked up by string keys built from the
                // instance's values. A missing level reads as normal, so a null level shows the
                // text of alert.level.normal.
                builder.addLabel(6, StringResources.get(activity, "alert.kind." + instance.getKind()));
                String level = instance.getLevel() != null ? instance.getLevel() : "normal";
                builder.addLabel(6, StringResources.get(activity, "alert.level") + ": "
                        + StringResources.get(activity, "alert.level." + level));
                // Each param becomes one "key: value" line, in the map's iteration order. An empty
                // map adds no label at all.
                StringBuilder params = new StringBuilder();
                for (Object entry : instance.getParams().entrySet()) {
                    java.util.Map.Entry e = (java.util.Map.Entry) entry;
                    if (params.length() > 0) {
                        params.append('\n');
                    }
                    params.append(e.getKey()).append(": ").append(e.getValue());
                }
                if (params.length() > 0) {
                    builder.addLabel(10, params.toString());
                }
                // The last fire time is shown in the default date-time format, and only when the
                // run state has one.
                Long firedAt = AlertHistoryLoader.getRunState(instance.getId()).getLastFiredAt();
                if (firedAt != null) {
                    builder.addLabel(10, java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(firedAt)));
                }
                // Edit closes the card and opens the alert form over the stored instance.
                TextView edit = builder.addLabel(14, StringResources.get(activity, "alert.edit"));
                edit.setTextSize(15.0f);
                edit.setTextColor(ThemeColors.accent(builder.dark));
                edit.setOnClickListener(new cn.dalvovel.xbundleapp.ActionClickListener2(instance, builder, handler, activity, refreshAction::invoke));
                // Delete asks first; the confirmed delete cancels the armed fires, removes the
                // instance and closes the card, whose dismissal refreshes the list.
                builder.addDualButtons(StringResources.get(activity, "alert.delete"), StringResources.get(activity, "common.close"), 20,
                        () -> {
                            new app.form.ClickAction(activity, instance, builder, 10).onClick(null);
                            return Unit.INSTANCE;
                        },
                        () -> builder.dismiss.invoke());
                return Unit.INSTANCE;
            }
        }
    }
}
