/*
 * Runs forever as a coroutine body, and each pass does three things. It copies the cleanup rule
 * under configLock, then takes the registry lock once and does three passes over the task map: it
 * cancels stalled queued or running tasks, drops finished ones past retention, and evicts finished
 * ones while the map is over its size limit. After that it sleeps. The rule is read again on each
 * pass, so a changed config applies from the next cycle. The loop stops only when its coroutine is
 * cancelled, at the delay.
 */
package app.action

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.concurrent.withLock

/**
 * 常驻清理协程：取消超时任务，并从内存映射中移除过期及超量的已结束任务。
 */
internal fun cleanupCacheJob(manager: AppState): suspend CoroutineScope.() -> Unit = {

    while (true) {
        // The config lock is released before the registry lock is taken, so this code never holds
        // both locks at once.
        val config: CacheCleanRule = AppState.configLock.withLock { AppState.config }
        val registry = manager.taskRegistry
        val now = System.currentTimeMillis()

        // All three steps share one lock hold. A task cancelled in step 1 gets finishedAt = now,
        // so it survives step 2 (age 0) but can already be evicted in step 3.
        registry.lock.withLock {
            val map = registry.tasks

            // 1. 超时检测：运行时间过长或心跳超时的排队/运行中任务被取消
            for (task in map.values) {
                if (task.state == TaskState.queued || task.state == TaskState.running) {
                    val runtime = now - task.startedAt
                    val sinceHeartbeat = now - task.heartbeatAt
                    if (runtime > config.maxRuntimeMs || sinceHeartbeat > config.heartbeatTimeoutMs) {
                        task.handle?.cancel()
                        task.job?.cancel()
                        task.state = TaskState.cancelled
                        task.finishedAt = now
                        task.heartbeatAt = now
                        if (task.reason == null) {
                            // An earlier reason is kept. When both limits are exceeded, runtime is
                            // checked first, so the max-runtime text wins.
                            task.reason = if (runtime > config.maxRuntimeMs) "auto-cleanup: max runtime reached"
                            else "auto-cleanup: heartbeat timeout"
                        }
                    }
                }
            }

            // 2. TTL 清理：结束时间超过保留期的记录移除
            val iterator = map.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val finishedAt = entry.value.finishedAt
                if (finishedAt != null && (now - finishedAt) > config.retentionMs) {
                    // Entries are removed through the iterator, so the map is changed without
                    // breaking the loop over it.
                    iterator.remove()
                }
            }

            // 3. 超量清理：超出保留条数时按排序淘汰已结束的记录
            val targetMaxSize = config.maxEntries.coerceAtLeast(0)
            // Example: maxEntries 100 with 130 entries gives an excess of 30. A negative
            // maxEntries counts as 0.
            val excessCount = map.size - targetMaxSize

            if (excessCount > 0) {
                // Unfinished tasks are never evicted, so with fewer finished tasks than the excess
                // the map stays above the limit.
                val candidates = map.values.filter { it.finishedAt != null }
                val evictList = candidates.sortedWith(ActionBaseComparator()).take(excessCount).map { it.id }

                evictList.forEach { id ->
                    map.remove(id)
                }
            }
        }

        // Coercing the delay to at least 1 ms keeps a zero or negative interval from spinning.
        delay(config.intervalMs.coerceAtLeast(1L))
    }
}
