/*
 * Runs one widget refresh pass as a WorkManager job and chains the next run itself. doWork first
 * checks privacy consent; without it, every scheduled refresh is cancelled and success is
 * returned, so the chain stops instead of retrying. runHeartbeat runs WidgetRefreshRunner on the
 * IO dispatcher and enqueues the next heartbeat with the delay it returns.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 心跳 Worker，每次执行后调度下一次 */
class HeartbeatWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        val context = applicationContext
        // 合规守卫: 未同意隐私协议不刷新、不调度下一次
        if (WidgetHelpers.needsPrivacyConsent(context)) {
            WidgetRefreshScheduler.cancelAll(context)
            return Result.success()
        }
        return runHeartbeat()
    }

    suspend fun runHeartbeat(): Result {
        return try {
            // WidgetRefreshRunner.run yields the delay in milliseconds until the next heartbeat,
            // which feeds both the log line and enqueueHeartbeat.
            val nextIntervalMs = withContext(Dispatchers.IO) { WidgetRefreshRunner(applicationContext).run() }

            // 日志
            val nextRefreshSec = nextIntervalMs / 1000
            val refreshInterval = WidgetRefreshScheduler.getRefreshMinutes(applicationContext)
            val intervalSec = WidgetRefreshScheduler.getRefreshIntervalMillis(applicationContext) / 1000
            android.util.Log.d("HeartbeatWorker", "next=${nextRefreshSec}s tier=${refreshInterval}min floor=${intervalSec}s pro=${EntitlementManager.isProActive(applicationContext)}")

            WidgetRefreshScheduler.enqueueHeartbeat(applicationContext, nextIntervalMs)
            Result.success()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the Throwable handler below does not turn a stopped job
            // into a retry plus a reschedule.
            throw e
        } catch (e: Throwable) {
            android.util.Log.e("HeartbeatWorker", "doWork failed, will retry", e)
            // 即使失败，也要重新调度下一次心跳
            runCatching { WidgetRefreshScheduler.restartScheduling(applicationContext) }
            Result.retry()
        }
    }
}
