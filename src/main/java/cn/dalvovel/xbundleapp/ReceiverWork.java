/*
 * Background work for two broadcast receivers, chosen by kind. Kind 0, for the alarm receiver,
 * runs the due-jobs coroutine and then resets alarms. Kind 1, for the boot receiver, sets up
 * colours, settings, widget scheduling, alarms and expiry, then logs how many fires are armed.
 * Both paths call pendingResult.finish in a finally block, so the pending broadcast is finished
 * even when a step throws. Failures of single steps are wrapped as Result failures and dropped.
 */
package cn.dalvovel.xbundleapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Type;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class ReceiverWork implements Runnable {
    public final int kind;
    public final Context context;
    public final BroadcastReceiver.PendingResult pendingResult;

    /**
     * Sets kind 0. The receiver argument is not kept.
     */
    public ReceiverWork(XBAlarmReceiver receiver, BroadcastReceiver.PendingResult pendingResult, Context context) {
        this.kind = 0;
        this.pendingResult = pendingResult;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BroadcastReceiver.PendingResult pendingResult = this.pendingResult;
        Context context = this.context;
        switch (this.kind) {
            case 0:
                int i = XBAlarmReceiver.DEFAULT_VALUE;
                AppHelper appHelper = AppHelper.INSTANCE;
                // Alarms are re-armed whether or not the due jobs ran.
                try {
                    // If this throws, the failure is logged and alarms are still reset in the
                    // catch path.
                    X4.B_2.z(new AlarmResetCoroutine(context, null));
                    try {
                        Intrinsics.checkNotNull(context);
                        AppHelper.resetAlarms(appHelper, context);
                        return;
                    } catch (Throwable th) {
                        // A reset failure is wrapped and discarded, so it is neither logged nor
                        // passed to the caller.
                        ResultKt.createFailure(th);
                        return;
                    }
                } catch (Throwable th2) {
                    try {
                        Log.e("XBJOB", "runDue(alarm) failed", th2);
                        try {
                            Intrinsics.checkNotNull(context);
                            AppHelper.resetAlarms(appHelper, context);
                            return;
                        } catch (Throwable th3) {
                            ResultKt.createFailure(th3);
                            return;
                        }
                    } catch (Throwable th4) {
                        // If logging itself throws, alarms are still reset and the logging failure
                        // is rethrown after finish.
                        try {
                            Intrinsics.checkNotNull(context);
                            AppHelper.resetAlarms(appHelper, context);
                        } catch (Throwable th5) {
                            ResultKt.createFailure(th5);
                        }
                        throw th4;
                    }
                } finally {
                    // Runs after every branch, including the rethrow.
                    pendingResult.finish();
                }
            default:
                int i2 = XBBootReceiver.ZERO;
                try {
                    Intrinsics.checkNotNull(context);
                    ThemeColors.initialize(context);
                    AppHelper.applySettings(2, context, true);
                    // Each later boot step has its own catch, so a failure in one does not skip
                    // the next.
                    try {
                        WidgetRefreshScheduler.restartScheduling(context);
                    } catch (Throwable th7) {
                        ResultKt.createFailure(th7);
                    }
                    try {
                        AppHelper.resetAlarms(AppHelper.INSTANCE, context);
                    } catch (Throwable th8) {
                        ResultKt.createFailure(th8);
                    }
                    try {
                        ExpiryBase.refresh(context);
                    } catch (Throwable th9) {
                        ResultKt.createFailure(th9);
                    }
                    Type type = JobStore.armingMapType;
                    // Sums fire counts across all armed entries. For example, entries with 2 and 3
                    // fires log rearmed=5.
                    Iterator iterator = JobStore.armedType().values().iterator();
                    int rearmed = 0;
                    while (iterator.hasNext()) {
                        rearmed += ((JobStore.StaticArming) iterator.next()).getFires().size();
                    }
                    Log.d("XBJOB", "[XBJOB] source=boot rearmed=" + rearmed);
                    return;
                } catch (Throwable th10) {
                    Log.e("XBJOB", "boot rearm failed", th10);
                    return;
                } finally {
                    pendingResult.finish();
                }
        }
    }

    /**
     * Sets kind 1. The receiver argument is not kept.
     */
    public ReceiverWork(Context context, XBBootReceiver receiver, BroadcastReceiver.PendingResult pendingResult) {
        this.kind = 1;
        this.context = context;
        this.pendingResult = pendingResult;
    }
}
