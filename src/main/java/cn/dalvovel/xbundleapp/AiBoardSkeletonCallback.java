/*
 * Applies the outcome of the AI board skeleton request to a TemplateInstallActivity. The result is
 * either a ScanSnapshot or a NetworkErrorCode. A ScanSnapshot's data is written into the captured
 * BundleConfig, and then the content and footer views are rebuilt and faded in. A NetworkErrorCode
 * is turned by mapErrorCode into a key that picks a hide, quota, failed, login or generic message
 * branch. The message branches share one pattern: set workState to ERROR, set errorText and
 * showQuotaAction, then call renderWorkState. Nothing touches the UI once the activity is
 * finishing, destroyed or closing.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Applies the result of the AI board skeleton request to the install screen.
 */
public final class AiBoardSkeletonCallback implements L4.l_2 {

    /**
     * Screen whose fields this callback reads and writes; every branch below works through it.
     */
    public final TemplateInstallActivity activity;

    /**
     * SystemClock.elapsedRealtime value taken when the request began, used only for the elapsed
     * time in the log line.
     */
    public final long startedAt;

    /**
     * Config that receives the snapshot payload; the rebuild step reads
     * templateInstallActivity.session instead, which is checked separately.
     */
    public final BundleConfig panel;

    public AiBoardSkeletonCallback(TemplateInstallActivity templateInstallActivity, long startedAt, BundleConfig bundleConfig) {
        this.activity = templateInstallActivity;
        this.startedAt = startedAt;
        this.panel = bundleConfig;
    }

    /**
     * Always returns x4.u_2.a; the effect of the call is entirely on the activity's state and
     * views.
     */
    @Override
    public final Object g(Object obj) {
        WeakReference lastActivity = TemplateInstallActivity.lastActivityRef;
        EmptyBase judging = (EmptyBase) obj;
        M4.j_2.e(judging, "out");
        TemplateInstallActivity templateInstallActivity = this.activity;
        // Cleared before the lifecycle check, so the finished request no longer counts as pending
        // even if the activity is going away.
        templateInstallActivity.skeletonJob = null;
        // Views may already be torn down when the activity is finishing, destroyed or closing, so
        // the result is dropped in those cases.
        if (!templateInstallActivity.isFinishing() && !templateInstallActivity.isDestroyed() && !templateInstallActivity.closing) {
            boolean isError = judging instanceof NetworkErrorCode;
            // Logs the error code or ok plus the elapsed time; for example, startedAt 1000 and a
            // clock of 1450 logs after 450ms.
            Log.i("XBAIBOARD", "skeleton result " + (isError ? ((NetworkErrorCode) judging).code : "ok") + " after " + (SystemClock.elapsedRealtime() - this.startedAt) + "ms");
            boolean isSnapshot = judging instanceof ScanSnapshot;
            WorkState workState = WorkState.ERROR;
            if (isSnapshot) {
                ScanSnapshot snapshot = (ScanSnapshot) judging;
                RoundResult roundResult = snapshot.header;
                // A snapshot with neither items nor unmet entries is shown as an error state with
                // the empty text and no quota action.
                if (((List) roundResult.items).isEmpty() && ((List) roundResult.unmet).isEmpty()) {
                    String emptyText = StringResources.getString(templateInstallActivity, "aiBoard.empty");
                    templateInstallActivity.workState = workState;
                    templateInstallActivity.errorText = emptyText;
                    templateInstallActivity.showQuotaAction = false;
                    templateInstallActivity.renderWorkState();
                } else {
                    Map entries = snapshot.entries;
                    ArrayList snapshotItems = snapshot.items;
                    BundleConfig panelRef = this.panel;
                    // The payload is stored in panel even when session turns out to be null below,
                    // and skeletonApplied records that this happened.
                    panelRef.applyPayload(roundResult, entries, null, null, snapshotItems);
                    panelRef.skeletonApplied = true;
                    BundleConfig bundleConfig = templateInstallActivity.session;
                    // Without a session nothing is rebuilt and the payload just stays in panel.
                    if (bundleConfig != null) {
                        templateInstallActivity.workState = WorkState.NONE;
                        // The loading animation is cancelled and dropped before clearLoading, so
                        // it cannot keep animating views that are about to be removed.
                        ValueAnimator valueAnimator = templateInstallActivity.loadingAnimator;
                        if (valueAnimator != null) {
                            valueAnimator.cancel();
                        }
                        templateInstallActivity.loadingAnimator = null;
                        templateInstallActivity.clearLoading();
                        templateInstallActivity.setBusy(false, false);
                        templateInstallActivity.refreshHeader();
                        // onRebuild runs before the old views are removed and the preview
                        // reference is cleared.
                        L4.a_2 onRebuild = bundleConfig.onRebuild;
                        if (onRebuild != null) {
                            onRebuild.a();
                        }
                        templateInstallActivity.preview = null;
                        ViewGroup viewGroup = templateInstallActivity.contentBox;
                        // A missing contentBox ends the callback with an exception here instead of
                        // rebuilding a partial screen.
                        if (viewGroup == null) {
                            M4.j_2.h("contentBox");
                            throw null;
                        }
                        // Old children are removed first so buildContent does not append a second
                        // copy of the content.
                        viewGroup.removeAllViews();
                        LockableLinearLayout lockableLinearLayout = templateInstallActivity.contentBox;
                        if (lockableLinearLayout == null) {
                            M4.j_2.h("contentBox");
                            throw null;
                        }
                        templateInstallActivity.buildContent(lockableLinearLayout);
                        templateInstallActivity.buildFooter();
                        LockableLinearLayout contentBox = templateInstallActivity.contentBox;
                        if (contentBox == null) {
                            M4.j_2.h("contentBox");
                            throw null;
                        }
                        LinearLayout linearLayout = templateInstallActivity.foot;
                        if (linearLayout == null) {
                            M4.j_2.h("foot");
                            throw null;
                        }
                        // Fade the rebuilt content and footer in.
                        Iterator it = ((List) y4.l_2.V(new View[]{contentBox, linearLayout})).iterator();
                        while (it.hasNext()) {
                            View view = (View) it.next();
                            view.setAlpha(0.3f);
                            view.animate().alpha(1.0f).setDuration(150L).start();
                        }
                        // Clears the selection, since the views it referred to were just replaced.
                        templateInstallActivity.selectItem(null);
                        ViewInfo viewInfo = templateInstallActivity.tpl;
                        if (viewInfo == null) {
                            M4.j_2.h("tpl");
                            throw null;
                        }
                        Log.i("XBAIBOARD", "skeleton → preview rows=" + viewInfo.items.size() + " unmet=" + ((List) bundleConfig.items).size());
                    }
                }
            } else {
                // Only ScanSnapshot and NetworkErrorCode are handled; any other result type
                // throws.
                if (!isError) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                NetworkErrorCode error = (NetworkErrorCode) judging;
                BundleConfig currentConfig = templateInstallActivity.session;
                // Errors are ignored when no session is open.
                if (currentConfig != null) {
                    U4.o_2 pattern = WidgetJsonUtils.ID_PATTERN;
                    String str = error.code;
                    Log.i("XBAIBOARD", "skeleton error " + str + " → " + WidgetJsonUtils.mapErrorCode(str));
                    String errorKey = WidgetJsonUtils.mapErrorCode(str);
                    // Each case matches a key returned by mapErrorCode; keys not listed fall
                    // through to default.
                    switch (errorKey) {
                        case "hide":
                            // The listener is read before dismissBoard and invoked after it, so it
                            // runs once the board is gone.
                            DispatchingAction onHide = currentConfig.listener;
                            templateInstallActivity.dismissBoard();
                            if (onHide != null) {
                                onHide.invoke();
                            }
                            break;
                        case "quota":
                            String quotaTemplate = StringResources.getString(templateInstallActivity, "aiBoard.err.quota");
                            Integer quota = error.httpStatus;
                            // The number used for the {n} token is error.httpStatus when present,
                            // otherwise the widget limit resolved by BoardClient.
                            String quotaText = U4.z_2.v0(quotaTemplate, "{n}", String.valueOf(quota != null ? quota.intValue() : BoardClient.resolveWidgetLimit(templateInstallActivity)));
                            templateInstallActivity.workState = workState;
                            templateInstallActivity.errorText = quotaText;
                            // Only the quota branch turns on the quota action.
                            templateInstallActivity.showQuotaAction = true;
                            templateInstallActivity.renderWorkState();
                            break;
                        case "roundsExhausted":
                            String failedText = StringResources.getString(templateInstallActivity, "aiBoard.err.failed");
                            templateInstallActivity.workState = workState;
                            templateInstallActivity.errorText = failedText;
                            templateInstallActivity.showQuotaAction = false;
                            templateInstallActivity.renderWorkState();
                            break;
                        case "login":
                            WeakReference weakReference = TemplateInstallActivity.lastActivityRef;
                            // Prefers the activity held by lastActivityRef and falls back to
                            // RenviNiaWidgetHelper.getCurrentActivity when that reference is
                            // missing or cleared.
                            Activity activity = weakReference != null ? (Activity) weakReference.get() : null;
                            if (activity == null) {
                                WeakReference appActivityRef = XbApp.activityRef;
                                activity = RenviNiaWidgetHelper.getCurrentActivity();
                            }
                            // The board is dismissed before the follow-up task is queued.
                            templateInstallActivity.dismissBoard();
                            if (activity != null) {
                                BundleConfig loginConfig = currentConfig;
                                Window window = activity.getWindow();
                                if (window != null) {
                                    View decorView = window.getDecorView();
                                    if (decorView != null) {
                                        // Runs TaskRunnable2 200 ms later on the decor view; with
                                        // no window or decor view nothing is scheduled.
                                        decorView.postDelayed(new TaskRunnable2(6, activity, loginConfig), 200L);
                                    }
                                }
                            }
                            break;
                        default:
                            // Any other key looks up a string named aiBoard.err. plus the key, for
                            // example aiBoard.err.timeout for a key of timeout.
                            String message = StringResources.getString(templateInstallActivity, "aiBoard.err.".concat(errorKey));
                            templateInstallActivity.workState = workState;
                            templateInstallActivity.errorText = message;
                            templateInstallActivity.showQuotaAction = false;
                            templateInstallActivity.renderWorkState();
                            break;
                    }
                }
            }
        }
        return x4.u_2.a;
    }
}
