/*
 * When the monitor alarm fires, takes a brief partial wake lock and wakes the running service's
 * loop, and does nothing if no service instance is alive.
 */
package cn.dalvovel.xbundleapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager

/** helper AlarmManager 到点回调：拿一小段 wakelock，只设置 CONFLATED wake flag。 */
class XBMonitorTickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val svc = XBMonitorService.instance ?: return
        runCatching {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // Never released explicitly; it expires after 10 s, keeping the CPU awake while the
            // loop resumes.
            pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "numable:monitor-tick")
                .acquire(10_000L)
        }
        svc.wakeSignals.trySend(Unit)
    }
}
