/*
 * Runs a foreground service whose single coroutine loop asks JobEvaluator for the next due time,
 * waits until then, and runs due jobs under a partial wake lock. onStartCommand first promotes the
 * service to the foreground, then checks ExpiryBase.shouldRunMonitor, and then either launches
 * runMonitor or nudges the running loop through wakeSignals. While waiting, the loop also sets a
 * wake-up alarm whose broadcast reaches XBMonitorTickReceiver, which signals the loop through the
 * static instance. The loop ends through stopMonitor when there is no work or no due time, and
 * onDestroy cancels the scope and releases the wake lock.
 */
package cn.dalvovel.xbundleapp

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException

/**
 * 前台运行监视服务：单个长活 coroutine 等到下一个到期时间后执行到期任务。
 * 等待期间，AlarmManager 闹钟经 [XBMonitorTickReceiver] 或新的启动命令通过 [wakeSignals]
 * 提前唤醒循环重新计算。
 */
class XBMonitorService : Service() {

    /**
     * Holds the loop's coroutine, so onStartCommand can tell whether a loop is already active and
     * avoid launching a second one.
     */
    private var job: Job? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Because the channel is conflated, any number of signals sent during one wait leave at most
     * one pending wake-up, so the loop recomputes once rather than once per signal.
     */
    val wakeSignals = Channel<Unit>(Channel.CONFLATED)

    private var wakeLock: PowerManager.WakeLock? = null

    // 上一次执行到期任务的时间
    @Volatile
    private var lastTickMillis = 0L

    /**
     * Each pass recomputes the next due time from the current clock, so an early wake-up, whether
     * from the alarm or a new start command, simply runs the calculation again.
     */
    suspend fun runMonitor() {
        val appCtx = applicationContext
        JobEvaluator.initComponents(appCtx)
        ExpiryBase.syncMonitorSchedule(appCtx)
        Log.d("XBJOB", "[XBJOB] monitor started")
        while (true) {
            if (!scope.isActive) return
            if (!ExpiryBase.shouldRunMonitor(appCtx)) {
                Log.d("XBJOB", "[XBJOB] monitor stop reason=no-work")
                stopMonitor()
                return
            }
            val now = System.currentTimeMillis()
            // A failure inside nextDueTime is treated the same as having no due time and stops the
            // service.
            val nextDue = runCatching { JobEvaluator.nextDueTime(now) }.getOrNull()
            if (nextDue == null) {
                stopMonitor()
                return
            }
            // 距上次执行至少间隔 60 s。
            val executeAt = maxOf(nextDue, lastTickMillis.takeIf { it > 0 }?.plus(MONITOR_GUARD_INTERVAL_MS) ?: 0L)
            // With nextDue = now + 10 s and lastTickMillis = now − 30 s, the guard gives now + 30
            // s and delayMs = 30 s. While lastTickMillis is 0, the guard is 0 and nextDue alone
            // decides.
            val delayMs = executeAt - now
            if (delayMs > 0) {
                val alarmAt = now + delayMs
                val am = appCtx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
                if (am != null) {
                    runCatching {
                        val intent = Intent(appCtx.applicationContext, XBMonitorTickReceiver::class.java)
                            .setData(Uri.parse("xbjob://monitor"))
                        val pi = PendingIntent.getBroadcast(
                            appCtx.applicationContext,
                            5066575,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        // The alarm can fire even in idle mode, so the loop still gets woken if
                        // the coroutine's own timeout is held back while the device sleeps.
                        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmAt, pi)
                    }
                }
                // 等到点，或被唤醒信号提前打断，然后重新计算。
                withTimeoutOrNull(delayMs) { wakeSignals.receive() }
                // Whether the wait timed out (null) or was woken, control returns to the top so
                // the due time is re-read.
                continue
            }
            lastTickMillis = now
            runCatching {
                val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                val wake = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "numable:monitor")
                // Because the lock is not reference-counted, the single release in releaseWakeLock
                // frees it, and the 75 s timeout caps how long it can stay held.
                wake.setReferenceCounted(false)
                wake.acquire(60_000L + 15_000L)
                wakeLock = wake
            }
            try {
                val stats = JobEvaluator.runDue(appCtx, "foregroundService")
                Log.d("XBJOB", "[XBJOB] monitor tick due=" + stats.due + " ran=" + stats.ran + " fired=" + stats.fired)
            } catch (e: Throwable) {
                // Cancellation from onDestroy is rethrown so the loop stops, while any other
                // failure is only logged and the loop continues.
                if (e is CancellationException) throw e
                Log.e("XBJOB", "runDue(foregroundService) failed", e)
            } finally {
                releaseWakeLock()
            }
            // Re-syncs the schedule after each run, since runDue may have changed what is due.
            ExpiryBase.syncMonitorSchedule(appCtx)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    // ── 生命周期 ────────────────────────────────────────────────────────
    override fun onCreate() {
        super.onCreate()
        // 单例注册：onDestroy 按引用匹配决定是否清空。
        instance = this
        val nm = getSystemService(NotificationManager::class.java)
        if (nm != null) {
            val ch = NotificationChannel(
                "xb_monitor",
                StringResources.localized(this, "alert.monitor.channel"),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                setShowBadge(false)
                enableVibration(false)
                setSound(null, null)
            }
            runCatching { nm.createNotificationChannel(ch) }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val outcome = runCatching {
            val notification = ExpiryBase.buildMonitorNotification(this)
            // On API 34 and later the data-sync foreground service type is passed explicitly.
            if (Build.VERSION.SDK_INT >= 34) {
                androidx.core.app.ServiceCompat.startForeground(this, MONITOR_NOTIF_ID, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(MONITOR_NOTIF_ID, notification)
            }
        }
        outcome.exceptionOrNull()?.let { Log.w("XBJOB", "[XBJOB] monitor startForeground refused: ${it::class.java.simpleName}") }
        // If the service cannot enter the foreground, it stops at once instead of running in the
        // background.
        if (outcome.isFailure) {
            stopMonitor()
            return START_NOT_STICKY
        }
        if (!ExpiryBase.shouldRunMonitor(this)) {
            Log.d("XBJOB", "[XBJOB] monitor stop reason=" + if (ExpiryBase.isMonitorEnabled(this)) "no-work" else "off")
            stopMonitor()
            return START_NOT_STICKY   // 未跑起来——不要系统把一个死服务原样重启
        }
        val existingJob = job
        if (existingJob?.isActive == true) {
            // 已在跑：别再起第二个，唤一次循环重算一遍即可。
            wakeSignals.trySend(Unit)
        } else {
            job = scope.launch { runMonitor() }
        }
        return START_STICKY  // 被系统回收后自动重启
    }

    override fun onDestroy() {
        // 单例清空：只匹配自己，防止清掉新实例。
        if (instance === this) instance = null
        job?.cancel(null)
        scope.cancel()
        releaseWakeLock()
        ExpiryBase.onMonitorStopped(applicationContext)
        Log.d("XBJOB", "[XBJOB] monitor destroyed")
        super.onDestroy()
    }

    private fun releaseWakeLock() {
        runCatching { wakeLock?.let { if (it.isHeld) it.release() } }
        wakeLock = null
    }

    private fun stopMonitor() {
        ExpiryBase.onMonitorStopped(applicationContext)
        // stopSelf is posted to the main thread rather than called directly from the loop's
        // Default-dispatcher thread.
        Handler(Looper.getMainLooper()).post { stopSelf() }
    }

    companion object {
        const val MONITOR_NOTIF_ID = 5066574   // 前台通知 ID
        private const val MONITOR_GUARD_INTERVAL_MS = 60_000L

        // 当前存活的实例，供 [XBMonitorTickReceiver] 发送唤醒信号。
        @Volatile
        @JvmField
        var instance: XBMonitorService? = null
    }
}
