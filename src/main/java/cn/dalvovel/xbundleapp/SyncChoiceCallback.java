/*
 * One callback class that serves two steps of a join flow, chosen by kind. With kind 0 it receives
 * an x4.h value: a failure clears the status and shows the error, true pairs using the payload in
 * REPLACE mode, and false opens a form. That form is filled by a second instance of this class
 * with kind 1, which adds a title, two explanatory labels, a merge button, a replace button and a
 * cancel button. The same payload is handed along to each action so the chosen path works on the
 * same bytes.
 */
package cn.dalvovel.xbundleapp;

import android.view.ViewGroup;
import android.widget.TextView;


import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SyncChoiceCallback implements Function1 {
    public final int kind;
    public final SyncActivity activity;
    public final byte[] payload;

    public SyncChoiceCallback(SyncActivity syncActivity, byte[] bArr, int i) {
        this.kind = i;
        this.activity = syncActivity;
        this.payload = bArr;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 handles the outcome of the earlier step; any other kind builds the choice form.
        switch (this.kind) {
            case 0: {
                x4.h result = (x4.h) obj;
                byte[] defaultPayload = SyncActivity.DEFAULT_PAYLOAD;
                Throwable error = x4.h.a(result.a);
                SyncActivity activity = this.activity;
                // A non-null Throwable from x4.h.a marks a failure; statusText is cleared before
                // rebuildUi so the rebuilt screen no longer shows a status while the error is
                // displayed.
                if (error != null) {
                    activity.statusText = null;
                    activity.rebuildUi();
                    activity.showError(error);
                } else {
                    Object value = result.a;
                    // Reached only when no error was found, so the wrapped value is then read as a
                    // Boolean.
                    ResultKt.throwOnFailure(value);
                    boolean booleanValue = ((Boolean) value).booleanValue();
                    byte[] payload = this.payload;
                    if (booleanValue) {
                        activity.pairWithSecret(payload, EngineMode.REPLACE);
                    } else {
                        activity.statusText = null;
                        activity.rebuildUi();
                        // The kind 1 instance built here is what fills the form; passing the same
                        // payload lets its replace actions pair with these bytes.
                        AppHelper.showForm(activity, 480, new SyncAction(activity, 23), new SyncChoiceCallback(activity, payload, 1), 8);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                FormViewBuilder form = (FormViewBuilder) obj;
                byte[] defaultPayload = SyncActivity.DEFAULT_PAYLOAD;
                Intrinsics.checkNotNullParameter(form, "h");
                SyncActivity activity2 = this.activity;
                activity2.getClass();
                form.addTitle(StringResources.get(activity2, "sync.joinChoiceTitle"));
                String mergeDesc = StringResources.get(activity2, "sync.joinMergeDesc");
                // Spacing is given in dp and scaled by form.density; with density 2.0 the 8
                // becomes 16 pixels, and the later 14 becomes 28.
                float floatValue = Integer.valueOf(8).floatValue();
                float density = form.density;
                form.addLabel((int) (floatValue * density), mergeDesc);
                String mergeLabel = StringResources.get(activity2, "sync.joinMerge");
                byte[] payload = this.payload;
                SyncReplaceAction syncReplaceAction = new SyncReplaceAction(form, activity2, payload);
                boolean styleFlag = form.dark;
                // Both buttons take their style from form.dark; the third argument is true for the
                // merge button and false for the replace button.
                TextView createFullWidthButton = activity2.createFullWidthButton(mergeLabel, styleFlag, true, syncReplaceAction);
                ViewGroup viewGroup = form.rootLayout;
                viewGroup.addView(createFullWidthButton);
                String replaceDesc = StringResources.get(activity2, "sync.joinReplaceDesc");
                form.addLabel((int) (Integer.valueOf(14).floatValue() * density), replaceDesc);
                viewGroup.addView(activity2.createFullWidthButton(StringResources.get(activity2, "sync.joinReplace"), styleFlag, false, new SyncReplaceAction(activity2, form, payload, 1)));
                // The cancel button is added last, so it sits below both choices in rootLayout.
                viewGroup.addView(activity2.createCancelButton(form));
                return Unit.INSTANCE;
            }
        }
    }
}
