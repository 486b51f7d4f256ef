/*
 * Runs one alarm delivery off the receiver's thread, then releases the broadcast. The constructor
 * captures everything needed to fire the alarm, including the receiver's PendingResult. run()
 * passes the captured values to XBAlarmReceiver.fireAlarm and calls finish() on the PendingResult
 * last.
 */
package cn.dalvovel.xbundleapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

public final class AlarmDeliveryTask implements Runnable {

    public final XBAlarmReceiver receiver;
    public final Context context;
    public final String instance;
    public final String jobId;
    public final String planId;
    public final long timeMs;
    public final String title;
    public final String message;
    public final String channel;
    public final String payload;
    public final BroadcastReceiver.PendingResult pendingResult;

    /**
     * Parameters are stored under different field names: scheduledTime goes to timeMs, body to
     * message, alarmKind to channel and entryName to payload.
     */
    public AlarmDeliveryTask(XBAlarmReceiver receiver, Context context, String instance, String jobId, String planId, long scheduledTime, String title, String body, String alarmKind, String entryName, BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = receiver;
        this.context = context;
        this.instance = instance;
        this.jobId = jobId;
        this.planId = planId;
        this.timeMs = scheduledTime;
        this.title = title;
        this.message = body;
        this.channel = alarmKind;
        this.payload = entryName;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        XBAlarmReceiver receiver = this.receiver;
        Context context = this.context;
        String instance = this.instance;
        String jobId = this.jobId;
        String planId = this.planId;
        long timeMs = this.timeMs;
        String title = this.title;
        String message = this.message;
        String channel = this.channel;
        String payload = this.payload;
        BroadcastReceiver.PendingResult pendingResult = this.pendingResult;
        try {
            M4.j_2.b(context);
            receiver.getClass();
            XBAlarmReceiver.fireAlarm(context, instance, jobId, planId, timeMs, title, message, channel, payload);
        } catch (Throwable th) {
            Log.e("XBJOB", "deliver failed inst=".concat(instance), th);
        } finally {
            // finish() sits in finally so the system is told the broadcast is done on both success
            // and failure; skipping it would keep the broadcast pending.
            pendingResult.finish();
        }
    }
}
