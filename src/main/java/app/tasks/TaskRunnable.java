package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.dalvovel.xbundleapp.AlertFormBuilder;
import cn.dalvovel.xbundleapp.AlertHistoryLoader;
import cn.dalvovel.xbundleapp.AppHelper;
import cn.dalvovel.xbundleapp.BundleRegistry;
import cn.dalvovel.xbundleapp.Candidate2;
import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.HomeNavigator;
import cn.dalvovel.xbundleapp.JobEvaluator;
import cn.dalvovel.xbundleapp.JobRule;
import cn.dalvovel.xbundleapp.JobStore;
import cn.dalvovel.xbundleapp.PurchaseStatus;
import cn.dalvovel.xbundleapp.WidgetHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;

/**
 * Deferred work picked by kind; target, first and second are cast per kind:
 * <ul>
 * <li>9: a card's click-via-home link (DashBoardController, expanded url, bundle id), opened once
 * the bundle's home page is up.</li>
 * <li>15: a rule picked for a widget's "add alert" (the activity, the Candidate2, the done step):
 * the alert form, prefilled with the widget's params.</li>
 * <li>20: a pay order that could not be placed (the error, the activity, the purchase callback):
 * the callback gets FAILED.</li>
 * <li>21: after a template created its alerts (their rules' run requests, the activity, the done
 * step): the new alerts are evaluated once off the main thread, then the done step runs.</li>
 * <li>23: edit on an alert's card (the activity, the stored instance, the done step): the alert
 * form over the instance.</li>
 * </ul>
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public TaskRunnable(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9: {
                DashBoardController board = (DashBoardController) target;
                HomeNavigator.handleUrl(board.activity, (String) first, (String) second);
                return;
            }
            case 15: {
                Candidate2 picked = (Candidate2) first;
                openAlertForm((Activity) target, picked.rule, picked.bundleKey, picked.prefill, "widget", null, (Function0) second);
                return;
            }
            case 20: {
                Log.w("WeChatPay", "order failed: " + target);
                ((Function1) second).invoke(PurchaseStatus.FAILED);
                return;
            }
            case 21: {
                List requests = (List) target;
                Context appContext = ((Activity) first).getApplicationContext();
                if (!requests.isEmpty()) {
                    try {
                        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                                (scope, continuation) -> JobEvaluator.Companion.runDue(appContext, "template", continuation));
                    } catch (Exception e) {
                        // The alerts stay created; their first run is left to the schedule.
                        Log.w("XBAIBOARD", "first run of " + requests.size() + " alerts failed", e);
                    }
                }
                ((Function0) second).invoke();
                return;
            }
            case 23: {
                JobStore.JobInstance instance = (JobStore.JobInstance) first;
                // Nothing opens when the bundle no longer has the rule.
                JobRule rule = BundleRegistry.findRule(instance.getBundleKey(), instance.getRuleId());
                if (rule != null) {
                    openAlertForm((Activity) target, rule, instance.getBundleKey(), Collections.emptyMap(), instance.getOrigin(), instance, (Function0) second);
                }
                return;
            }
            default:
                throw new IllegalStateException("TaskRunnable kind " + kind + " is not written");
        }
    }

    /**
     * Opens the alert form of a rule in a sheet: a new alert (editing null) or the stored one. A
     * new alert is refused past the bundle's instance limit; after a save onSaved runs.
     */
    public static void openAlertForm(Activity activity, JobRule rule, String bundleId, Map preset, String source,
                                     JobStore.JobInstance editing, Function0 onSaved) {
        boolean limitReached = editing == null && AlertHistoryLoader.isAtInstanceLimit(bundleId);
        AppHelper.showDialog(activity, 0, null, new AlertFormBuilder(activity, rule, bundleId, WidgetHelpers.resolveLocale(activity), preset,
                source, limitReached, editing, new M4.m_2(), new Ref.BooleanRef(), id -> onSaved.invoke()), 10);
    }
}
