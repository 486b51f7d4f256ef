package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.HomeNavigator;
import cn.dalvovel.xbundleapp.JobEvaluator;
import cn.dalvovel.xbundleapp.PurchaseStatus;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

/**
 * Deferred work picked by kind; target, first and second are cast per kind:
 * <ul>
 * <li>9: a card's click-via-home link (DashBoardController, expanded url, bundle id), opened once
 * the bundle's home page is up.</li>
 * <li>20: a pay order that could not be placed (the error, the activity, the purchase callback):
 * the callback gets FAILED.</li>
 * <li>21: after a template created its alerts (their rules' run requests, the activity, the done
 * step): the new alerts are evaluated once off the main thread, then the done step runs.</li>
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
            default:
                throw new IllegalStateException("TaskRunnable kind " + kind + " is not written");
        }
    }
}
