/*
 * Receives two app broadcasts and delivers alarm fires. The job-evaluation action and the
 * alert-fire action each move their work to a new thread under goAsync, and the alert path reads
 * its extras and passes them to AlarmDeliveryTask. fireAlarm updates the instance's arming, then
 * drops the fire if the instance is gone or disabled, inside its skip window, or over quota.
 * Otherwise it shows a banner or a system notification, appends history, updates run state, and
 * starts AppHelper when no armed fires remain.
 */
package cn.dalvovel.xbundleapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Type;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class XBAlarmReceiver extends BroadcastReceiver {
    public static final int DEFAULT_VALUE = 0;

    public XBAlarmReceiver() {
    }

    public static void fireAlarm(Context ctx, String instanceId, String bundleId, String ruleId, long firedAt, String title, String body, String level, String openUrl) {
        String str;
        Type storeType = AlertHistoryLoader.tArmed;
        JobStore.StaticArming sa = AlertHistoryLoader.getArming(instanceId);
        if (sa != null) {
            // The fires list is passed to y4.q_2.e0 with a CutoffStateAction built from firedAt,
            // and the arming is saved before any check, so this happens even for fires that are
            // dropped later.
            y4.q_2.e0(sa.getFires(), new CutoffStateAction(2, firedAt));
            AlertHistoryLoader.saveArmed(instanceId, sa);
        }
        JobStore.JobInstance inst = AlertHistoryLoader.getInstance(instanceId);
        if (inst == null || !inst.getEnabled()) {
            Log.d("XBJOB", "fire dropped inst=" + instanceId + " reason=" + (inst == null ? "gone" : "disabled"));
            return;
        }
        Long skipUntil = AlertHistoryLoader.getRunState(instanceId).getSkipUntil();
        // A missing skipUntil counts as 0, so any positive firedAt passes. With skipUntil 1000, a
        // fire at 1000 is skipped and a fire at 1001 goes on.
        long until = skipUntil != null ? skipUntil.longValue() : 0L;
        if (firedAt <= until) {
            Log.d("XBJOB", "fire skipped inst=" + instanceId + " until=" + until);
            return;
        }
        JobStore.JobQuota quota2 = AlertHistoryLoader.getQuota(bundleId);
        String effectiveLevel = level;
        // An urgent fire becomes normal once the bundle's urgent count reaches 5, and the quota is
        // then charged at that lower level.
        if (level.equals("urgent") && quota2.getUrgent() >= 5) {
            effectiveLevel = "normal";
        }
        // Quota is charged against the current clock, not against firedAt.
        if (!AlertHistoryLoader.tryConsumeQuota(System.currentTimeMillis(), bundleId, effectiveLevel)) {
            Log.d("XBJOB", "fire dropped inst=" + instanceId + " reason=quota");
            return;
        }
        // Joins the instance id and fire time, so instance inst7 firing at 1700 gives inst7#1700;
        // this id is used for the history entry and the notification.
        String alarmSlotId = instanceId + "#" + firedAt;
        // While AppState reports the app active, the notice is an in-app banner. Otherwise it is a
        // system notification whose id is the hash of AppHelper.alarmKey for this instance and
        // fire time.
        if (AppState.isActive()) {
            WidgetSpec notice = new WidgetSpec(bundleId, instanceId, ruleId, title, body, effectiveLevel, openUrl, true);
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            NoticeUtils.showNotice(ctx, notice);
            str = "banner";
        } else {
            int notificationId = AppHelper.alarmKey(instanceId, firedAt).hashCode();
            boolean posted = ThemeColors.showSystemNotification(ctx, notificationId, title, body, effectiveLevel, instanceId, bundleId, openUrl, alarmSlotId);
            // A refused notification is only logged, and the fire is still recorded with channel
            // system.
            if (!posted) {
                Log.w("XBJOB", Intrinsics.stringPlus("system notification refused (permission?) inst=", instanceId));
            }
            str = "system";
        }
        JobStore.AlertHistoryEntry alertHistoryEntry = new JobStore.AlertHistoryEntry(alarmSlotId, instanceId, bundleId, ruleId, firedAt, "alarm", title, body, null, effectiveLevel, str, null);
        AlertHistoryLoader.appendHistory(alertHistoryEntry);
        AlertHistoryLoader.updateRunState(instanceId, new CutoffStateAction(5, firedAt));
        Log.d("XBJOB", "[XBJOB] source=alarm inst=" + instanceId + " fired=1 channel=" + str + " level=" + effectiveLevel);
        JobStore.StaticArming currentSa = AlertHistoryLoader.getArming(instanceId);
        // Re-read after the update above. A missing arming or fires list counts as 0, and in that
        // case AppHelper.start runs with any failure swallowed.
        int fireCount = (currentSa == null || currentSa.getFires() == null) ? 0 : currentSa.getFires().size();
        if (fireCount == 0) {
            try {
                AppHelper.start(ctx);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Every broadcast is ignored while privacy consent is still needed.
        if (WidgetHelpers.needsPrivacyConsent(context)) {
            return;
        }
        if (Intrinsics.areEqual(intent.getAction(), "cn.dalvovel.xbundleapp.JOB_EVAL")) {
            Context appCtx = context.getApplicationContext();
            // goAsync keeps the broadcast alive after onReceive returns, so the new thread can
            // finish the work; the pending result is handed to that thread's task.
            BroadcastReceiver.PendingResult pending = goAsync();
            new Thread(new ReceiverWork(this, pending, appCtx)).start();
        } else if (Intrinsics.areEqual(intent.getAction(), "cn.dalvovel.xbundleapp.ALERT_FIRE")) {
            Context appCtx2 = context.getApplicationContext();
            String instanceId = intent.getStringExtra("xb_instance");
            // Without an instance id or bundle id the broadcast is ignored, before goAsync is
            // called.
            if (instanceId == null) {
                return;
            }
            String bundleId = intent.getStringExtra("xb_bundle");
            if (bundleId == null) {
                return;
            }
            String stringExtra = intent.getStringExtra("xb_rule");
            if (stringExtra == null) {
                stringExtra = "";
            }
            String ruleId = stringExtra;
            // A missing fire time defaults to now, the rule and title to empty, and the level to
            // normal; an empty body becomes null.
            long firedAt = intent.getLongExtra("xb_at", System.currentTimeMillis());
            String stringExtra2 = intent.getStringExtra("xb_title");
            if (stringExtra2 == null) {
                stringExtra2 = "";
            }
            String title = stringExtra2;
            String stringExtra3 = intent.getStringExtra("xb_body");
            if (stringExtra3 == null || stringExtra3.length() == 0) {
                stringExtra3 = null;
            }
            String body = stringExtra3;
            String stringExtra4 = intent.getStringExtra("xb_level");
            if (stringExtra4 == null) {
                stringExtra4 = "normal";
            }
            String level = stringExtra4;
            String openUrl = intent.getStringExtra("xb_open");
            BroadcastReceiver.PendingResult pending2 = goAsync();
            new Thread(new AlarmDeliveryTask(this, appCtx2, instanceId, bundleId, ruleId, firedAt, title, body, level, openUrl, pending2)).start();
        }
    }
}
