/*
 * Holds one MainActivity and an action index, and on invoke or a runs the callback for that index,
 * always returning Unit. The callbacks show hints and notices, switch and re-render tabs, run a
 * pending refresh, run or drop the overlay task, revoke consent and end the process, end a dev
 * session, offer a saved replica draft, check for updates and start a sources refresh. Most
 * branches read state from the activity or from static fields of AppHelper, ReplicaManager and
 * BundleClient, so they depend on those being set before the callback fires.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.tasks.DispatchTask;
import app.ui.ActionTarget;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** MainActivity callbacks, selected by action index. */
public final class MainActivityAction2 implements L4.a_2 {

    /**
     * Selects the branch in invoke; any index above 18 falls to the default branch, which only
     * runs the update check.
     */
    public final int action;

    public final MainActivity activity;

    public MainActivityAction2(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /** The same call, for the dialogs and sign-in flows that take an L4.a_2 callback. */
    @Override
    public final Object a() {
        return invoke();
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                {
                    MainActivity activity = this.activity;
                    UiHelper.showMessage(activity, I18n.text(activity, "dash.rearrangeHint"), MessageLevel.INFO);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    MainActivity activity = this.activity;
                    // The pending refresh runs only while tab 1 is shown and refreshing is not
                    // blocked; a null pendingRefresh is skipped.
                    if (activity.currentTab == 1 && !activity.refreshBlocked) {
                        ActionTarget task = activity.pendingRefresh;
                        if (task != null) {
                            task.run();
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                this.activity.reload();
                return Unit.INSTANCE;
            case 3:
                {
                    MainActivity activity = this.activity;
                    // Hands MainActivityRunnable action 6 to runOnUiThread, which runs it at once
                    // on the UI thread or posts it there from another thread.
                    activity.runOnUiThread(new MainActivityRunnable(activity, 6));
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    MainActivity activity = this.activity;
                    View overlayView = AppHelper.overlayView;
                    // While the overlay view is attached, its task runs at once on a television
                    // and elsewhere only when the overlay is pinned; a null task is skipped either
                    // way.
                    if (overlayView != null && overlayView.isAttachedToWindow()) {
                        if (DeviceInfo.isTelevision(activity)) {
                            ReportTask overlayAction = AppHelper.overlayTask;
                            if (overlayAction != null) {
                                overlayAction.a();
                            }
                        } else if (AppHelper.overlayPinned) {
                            ReportTask overlayAction = AppHelper.overlayTask;
                            if (overlayAction != null) {
                                overlayAction.a();
                            }
                        }
                    } else {
                        // The overlay is gone, so drop the stale references
                        AppHelper.overlayView = null;
                        AppHelper.overlayTask = null;
                    }
                    // Tab 2 is re-rendered whether or not the overlay was kept.
                    if (activity.currentTab == 2) {
                        activity.renderMine();
                    }
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    MainActivity activity = this.activity;
                    // Re-renders tab 2 only when it is shown and loadItems returns a non-empty
                    // list; case 10 does the same.
                    if (activity.currentTab == 2 && !AppKit.loadItems(activity).isEmpty()) {
                        activity.renderMine();
                    }
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    // Clears the stored privacy consent and local data, then closes all activities
                    MainActivity activity = this.activity;
                    Context appContext = activity.getApplicationContext();
                    if (appContext == null) {
                        appContext = activity;
                    }
                    // The same null fallback repeats one level down for the preferences; commit
                    // writes synchronously, so the removed consent keys reach storage before the
                    // process is killed.
                    Context innerContext = appContext.getApplicationContext();
                    (innerContext == null ? appContext : innerContext)
                            .getSharedPreferences("xb_privacy", 0).edit().remove("consentVersion").remove("crossBorder")
                            .commit();
                    // Each cleanup step has its own try, so a failure in one is caught and the
                    // remaining steps still run before the activities finish.
                    try {
                        AppData.clearCache(appContext);
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                    try {
                        UiHelper.clearPrefs(appContext);
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                    try {
                        AppKit.reset(AppKit.shared, appContext);
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                    try {
                        AppData.clearFiles(appContext);
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                    // The process ends 1200 ms after the activities are asked to finish, so nothing
                    // read before the revoke stays in memory.
                    activity.finishAffinity();
                    Looper mainLooper = Looper.getMainLooper();
                    new Handler(mainLooper).postDelayed(() -> android.os.Process.killProcess(android.os.Process.myPid()), 1200L);
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    MainActivity activity = this.activity;
                    RegionInfo region = UiHelper.detectRegion(activity);
                    String source = region.source;
                    // Source "debug" or "channel" picks its own explanation key; any other source
                    // picks geoUnknown when the region code is empty and geo otherwise.
                    String reasonKey = source.equals("debug") ? "mine.region.why.debug"
                            : source.equals("channel") ? "mine.region.why.channel"
                            : region.code.length() == 0 ? "mine.region.why.geoUnknown" : "mine.region.why.geo";
                    UiHelper.showNotice(activity, I18n.text(activity, "mine.region"), I18n.text(activity, reasonKey),
                            I18n.text(activity, "common.gotIt"), 16);
                    return Unit.INSTANCE;
                }
            case 8:
                this.activity.renderMine();
                return Unit.INSTANCE;
            case 9:
                this.activity.finishAndRemoveTask();
                return Unit.INSTANCE;
            case 10:
                {
                    MainActivity activity = this.activity;
                    if (activity.currentTab == 2 && !AppKit.loadItems(activity).isEmpty()) {
                        activity.renderMine();
                    }
                    return Unit.INSTANCE;
                }
            case 11:
                {
                    // Offers to continue a saved replica draft, once
                    MainActivity activity = this.activity;
                    String draftId = null;
                    // The draft is offered only if no prompt was shown yet, no dashboard is open
                    // and no replication is running, and only when the draft holds a String id.
                    if (!ReplicaManager.promptShown && ReplicaManager.currentDashboard == null && !ReplicaManager.INSTANCE.getReplicating()) {
                        Object id = ReplicaManager.readDraft(activity, "dashboard-replica-draft.json").get("id");
                        if (id instanceof String) {
                            draftId = (String) id;
                        }
                        if (draftId != null) {
                            // The flag is set before the message appears, so later calls skip the
                            // prompt even if the user ignores it.
                            ReplicaManager.promptShown = true;
                            UiHelper.showActionMessage(activity, I18n.text(activity, "dash.replica.continue"),
                                    I18n.text(activity, "dash.replica.continue"), 8000L,
                                    new ReplicaResumeAction(activity, draftId, 0));
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 12:
                {
                    MainActivity activity = this.activity;
                    // Selects the tab first, then renders its content; cases 13 and 14 follow the
                    // same order for tabs 1 and 2.
                    activity.selectTab(0);
                    activity.renderDashboard(false);
                    return Unit.INSTANCE;
                }
            case 13:
                {
                    MainActivity activity = this.activity;
                    activity.selectTab(1);
                    activity.renderSources();
                    return Unit.INSTANCE;
                }
            case 14:
                {
                    MainActivity activity = this.activity;
                    activity.selectTab(2);
                    activity.renderMine();
                    return Unit.INSTANCE;
                }
            case 15:
                {
                    // Ends the dev session and tells the dev server about it
                    BundleClient.ready = false;
                    // Removing keepAlive first keeps the handler from running it again after the
                    // session state is cleared.
                    BundleClient.mainHandler.removeCallbacks(BundleClient.keepAlive);
                    // The bye URL is built from baseUrl before baseUrl is cleared below, so this
                    // read must stay ahead of that reset.
                    String url = org.bouncycastle.jcajce.provider.digest.a_2.d(BundleClient.baseUrl, "/dev/bye?s=",
                            BundleClient.sessionId);
                    RequestTask task = new RequestTask(url, 2);
                    // The request runs on its own thread, so this callback returns without waiting
                    // for it.
                    new Thread(task).start();
                    BundleClient.baseUrl = "";
                    BundleClient.client = null;
                    Function0 onClosed = BundleClient.onClosed;
                    if (onClosed != null) {
                        onClosed.invoke();
                    }
                    this.activity.renderMine();
                    return Unit.INSTANCE;
                }
            case 16:
                {
                    // Checks for app updates at most once an hour
                    Context context = this.activity;
                    SharedPreferences sharedPreferences = context.getApplicationContext()
                            .getSharedPreferences("xb_appupdate", 0);
                    long currentTimeMillis = System.currentTimeMillis();
                    // lastCheck defaults to 0, so the first call always passes; after a check at
                    // time T, calls before T plus 3600000 ms skip the background job.
                    if (currentTimeMillis - sharedPreferences.getLong("lastCheck", 0L) >= 3600000L) {
                        // The new time is stored before the thread starts, so a second call within
                        // the hour sees it even while the job is still running.
                        sharedPreferences.edit().putLong("lastCheck", currentTimeMillis).apply();
                        DispatchTask job = new DispatchTask(11, context, sharedPreferences);
                        new Thread(job).start();
                    }
                    // Runs on every call, outside the hourly limit.
                    AppKit.updateChecker.check(context);
                    return Unit.INSTANCE;
                }
            case 17:
                {
                    MainActivity activity = this.activity;
                    // The toast is shown before SourcesRefreshJob is handed to X4.B_2.v with the
                    // activity's scope.
                    Toaster.show(activity, I18n.text(activity, "sources.updating"), null, 12);
                    SourcesRefreshJob job = new SourcesRefreshJob(activity, null);
                    X4.B_2.v(activity.scope, null, job, 3);
                    return Unit.INSTANCE;
                }
            case 18:
                {
                    MainActivity activity = this.activity;
                    View root = activity.root;
                    // Runs MainActivityRunnable action 4 about 800 ms later through the root view.
                    root.postDelayed(new MainActivityRunnable(activity, 4), 800L);
                    return Unit.INSTANCE;
                }
            default:
                AppKit.updateChecker.check(this.activity);
                return Unit.INSTANCE;
        }
    }
}
