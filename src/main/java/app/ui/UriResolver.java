/*
 * Serves as a Kotlin one-argument callback whose behaviour depends on which constructor built it.
 * Kinds 0 and 1 take a list of content Uris, pass each through c0 with the content resolver and
 * the ImageSelectProps to get a path string, and give the surviving paths to a callback. Kind 2
 * instead fills a FormViewBuilder with a report dialog made of reason rows, a detail input and
 * cancel and submit buttons. The fields context, data and callback are untyped and hold different
 * things per kind.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;

import app.inline.ImageStripView;
import cn.dalvovel.xbundleapp.FormViewBuilder;
import cn.dalvovel.xbundleapp.ReportReason;
import cn.dalvovel.xbundleapp.ReportTask;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.TaskUiAction;
import cn.dalvovel.xbundleapp.ThemeColors;
import formconfig.model.ImageSelectProps;
import formconfig.view.FormViews;
import kotlin.jvm.functions.Function1;
import M4.Intrinsics;
import M4.r_2;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public final class UriResolver implements Function1 {

    /**
     * Fixed by the constructor: 1 for the first, 2 for the second, 0 for the third.
     */
    public final int kind;
    public final Object context;
    public final Object data;
    /**
     * A Function1 in kinds 0 and 1, but a String passed on to ReportTask in kind 2.
     */
    public final Object callback;
    /**
     * In kinds 0 and 1 it goes to D0 together with the Uri list; in kind 2 it is passed on to
     * ReportTask.
     */
    public final int limit;

    public UriResolver(final int limit, final Function1 callback, final ImageStripView strip,
                    final Context context, final ImageSelectProps data) {
        this.kind = 1;
        this.limit = limit;
        this.callback = callback;
        this.context = context;
        this.data = data;
    }

    public UriResolver(final int limit, final Activity context, final String data, final String callback) {
        this.kind = 2;
        this.context = context;
        this.data = data;
        this.callback = callback;
        this.limit = limit;
    }

    public UriResolver(final FormEditorView context, final ImageSelectProps data, final int limit, final Function1 callback) {
        this.kind = 0;
        this.context = context;
        this.data = data;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p0) {
        String contextId;
        switch (this.kind) {
            case 1:
                final Context ctx = (Context) this.context;
                final ImageSelectProps field = (ImageSelectProps) this.data;
                final List list = (List) p0;
                Intrinsics.e(list, "uris");
                final Iterable capped = y4.k_2.D0(list, this.limit);
                final ArrayList<String> result = new ArrayList();
                for (final Uri uri : (Iterable<Uri>) capped) {
                    Object value = null;
                    // Anything thrown by the resolver or by c0 is caught and wrapped as a failure,
                    // which then becomes null and is skipped, so one bad Uri does not stop the
                    // rest.
                    try {
                        final ContentResolver resolver = ctx.getContentResolver();
                        Intrinsics.d(resolver, "getContentResolver(...)");
                        value = com.bumptech.glide.d_2.c0(resolver, uri, field);
                    } catch (final Throwable t) {
                        value = ResultKt.createFailure(t);
                    }
                    // A failed copy is skipped
                    if (value instanceof Result.Failure) {
                        value = null;
                    }
                    final String path = (String) value;
                    if (path != null) {
                        result.add(path);
                    }
                }
                ((Function1) this.callback).invoke(result);
                return Unit.INSTANCE;
            case 2: {
                final Activity context = (Activity) this.context;
                final String s = (String) this.data;
                contextId = (String) this.callback;
                final int limit = this.limit;
                final FormViewBuilder h = (FormViewBuilder) p0;
                Intrinsics.e(h, "h");
                h.addTitle(StringResources.get(context, "report.title"));
                // selectedRef, buttonsRef and stateFlag are shared holders: TaskUiAction,
                // ReportTask and bindDialogState receive the same instances, so a choice made in
                // the rows is visible to the submit task and to the button state.
                final r_2 selectedRef = new r_2();
                final r_2 buttonsRef = new r_2();
                final M4.m_2 stateFlag = new M4.m_2();
                final ReportReason[] values = ReportReason.values();
                final ArrayList<String> reasons = new ArrayList<String>(values.length);
                // Each reason's text comes from the key "report.reason." plus its label, in the
                // order ReportReason.values() gives.
                for (final ReportReason reason : values) {
                    reasons.add(StringResources.get(context, "report.reason.".concat(reason.label)));
                }
                Integer value2 = 12;
                // Sizes are scaled by the builder's density and truncated to int: with density
                // 2.75, 12 becomes 33.
                final float floatValue = value2.floatValue();
                final float density = h.density;
                h.addOptionRows(reasons, (int)(floatValue * density), new TaskUiAction(selectedRef, h, buttonsRef, stateFlag, 6));
                value2 = 14;
                final EditText addInput = h.addInput(StringResources.get(context, "report.detail.placeholder"), (int)(value2.floatValue() * density), 88, true, false);
                final String a = StringResources.get(context, "common.cancel");
                final String a2 = StringResources.get(context, "report.submit");
                final Integer value3 = 18;
                final int addDualButtons = (int)(value3.floatValue() * density);
                final ReportTask reportTask = new ReportTask(selectedRef, stateFlag, addInput, context, s, contextId, h, buttonsRef, limit);
                // buttonsRef.a is set only after addDualButtons returns, so anything holding
                // buttonsRef sees the buttons only from then on, and bindDialogState runs after
                // that.
                buttonsRef.a = h.addDualButtons(a, a2, addDualButtons, null, reportTask);
                ThemeColors.bindDialogState(h, buttonsRef, selectedRef, stateFlag);
                return Unit.INSTANCE;
            }
            default: {

                final FormEditorView host = (FormEditorView)this.context;
                final ImageSelectProps field2 = (ImageSelectProps)this.data;
                final List list2 = (List)p0;
                Intrinsics.e((Object)list2, "uris");
                // Kind 0 does nothing for an empty selection, and when every Uri fails it shows a
                // localized message instead of calling back, so its callback only ever receives a
                // non-empty list.
                if (list2.isEmpty()) {
                    return Unit.INSTANCE;
                }
                final Iterable capped2 = y4.k_2.D0(list2, this.limit);
                final ArrayList<String> result2 = new ArrayList<String>();
                for (final Uri uri2 : (Iterable<Uri>) capped2) {
                    Object invoke;
                    try {
                        final ContentResolver resolver2 = host.getContext().getContentResolver();
                        Intrinsics.d((Object)resolver2, "getContentResolver(...)");
                        invoke = com.bumptech.glide.d_2.c0(resolver2, uri2, field2);
                    } catch (final Throwable t2) {
                        invoke = ResultKt.createFailure(t2);
                    }
                    if (invoke instanceof Result.Failure) {
                        invoke = null;
                    }
                    final String path2 = (String)invoke;
                    if (path2 != null) {
                        result2.add(path2);
                    }
                }
                if (result2.isEmpty()) {
                    final Context context2 = host.getContext();
                    Intrinsics.d((Object)context2, "getContext(...)");
                    host.showMessage(FormViews.getLocalizedString(context2, 2131755119));
                    return Unit.INSTANCE;
                }
                ((Function1) this.callback).invoke((Object)result2);
                return Unit.INSTANCE;
            }
        }
    }
}
