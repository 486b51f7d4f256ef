/*
 * Runs one deferred UI step on the activity it was built with, where kind picks the step, and
 * returns Unit so it can serve as a Kotlin no-argument function. Kind 0 and the default branch
 * open a form inside the host activity's content frame and store the returned close button on that
 * activity. Kind 1 shows a connectivity toast on MainActivity. Kind 2 passes a page's bundle id,
 * offline flag and start URL to ExpiryBase.schedule. The activity must be of the class its kind
 * casts to, or invoke throws ClassCastException.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.FrameLayout;

import app.widget.HashMix;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityUiTask implements Function0 {
    /**
     * Selects the branch in invoke: 0 for FormHostActivity, 1 for MainActivity, 2 for
     * PageActivity, and any other value for XFormPushActivity.
     */
    public final int kind;
    /**
     * Passed straight into each branch, where it is the offline argument of openForm or schedule,
     * or picks which toast text is shown.
     */
    public final boolean offline;
    public final Activity activity;

    public ActivityUiTask(Activity activity, boolean z, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.offline = z;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                boolean isOffline = this.offline;
                FormHostActivity formHostActivity = (FormHostActivity) this.activity;
                app.shell.ShellLayout formContainer = formHostActivity.container;
                FrameLayout frame = null;
                // The shell container may be absent, so its content frame is tried first and the
                // window's standard content view is the fallback.
                if (formContainer != null) {
                    frame = formContainer.content;
                }
                if (frame == null) {
                    frame = (FrameLayout) formHostActivity.findViewById(android.R.id.content);
                }
                // When neither frame exists, no form opens and closeButton keeps its earlier
                // value.
                if (frame != null) {
                    String str = formHostActivity.initialValue;
                    String concat = HashMix.concat("numable://", str, "/page");
                    FormHostAction formHostAction = new FormHostAction(formHostActivity, 5);
                    FormHostAction formHostAction2 = new FormHostAction(formHostActivity, 6);
                    // FormHostAction kinds 5 and 6 are handed to openForm as its last two
                    // arguments, and its return value replaces the activity's closeButton.
                    formHostActivity.closeButton = AppHelper.openForm(formHostActivity, str, isOffline, frame, concat, null, formHostAction, formHostAction2);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                boolean isOffline2 = this.offline;
                boolean z = MainActivity.watchActive;
                MainActivity mainActivity = (MainActivity) this.activity;
                // A true flag selects the English warning, and a false flag selects the other
                // escaped message.
                String str2 = isOffline2 ? "No internet connection. Dashboard data may not load." : "\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u4eea\u8868\u76d8\u6570\u636e\u53ef\u80fd\u65e0\u6cd5\u663e\u793a";
                Toaster.showMessageDefault(mainActivity, str2, null, 12);
                return Unit.INSTANCE;
            }
            case 2: {
                boolean offline = this.offline;
                PageActivity pageActivity = (PageActivity) this.activity;
                String str3 = pageActivity.bundleId;
                // bundleId acts as an uninitialized late property: reading it before it is
                // assigned throws UninitializedPropertyAccessException, so schedule is never
                // called with null.
                if (str3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bundleId");
                    throw null;
                }
                String startUrl = pageActivity.buildPageUrl();
                ExpiryBase.schedule(pageActivity, str3, offline, startUrl);
                return Unit.INSTANCE;
            }
            default: {
                boolean offline2 = this.offline;
                XFormPushActivity xFormPushActivity = (XFormPushActivity) this.activity;
                // Mirrors case 0 for XFormPushActivity, using closingLayout, title and closeBtn,
                // with action kinds 4 and 5.
                FrameLayout target = xFormPushActivity.closingLayout;
                if (target == null) {
                    target = (FrameLayout) xFormPushActivity.findViewById(android.R.id.content);
                }
                if (target != null) {
                    String str4 = xFormPushActivity.title;
                    String concat2 = HashMix.concat("numable://", str4, "/page");
                    XFormPushAction formPushAction = new XFormPushAction(xFormPushActivity, 4);
                    XFormPushAction formPushAction2 = new XFormPushAction(xFormPushActivity, 5);
                    xFormPushActivity.closeBtn = AppHelper.openForm(xFormPushActivity, str4, offline2, target, concat2, null, formPushAction, formPushAction2);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
