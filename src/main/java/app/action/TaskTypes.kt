package app.action

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.util.concurrent.locks.ReentrantLock

/** One task TaskRunner runs: its state, times and last message. */
class TaskEntry(val id: String) {
    var status: TaskState = TaskState.queued
    var startedAt: Long? = null
    var updatedAt: Long = System.currentTimeMillis()
    var finishedAt: Long? = null
    var message: String? = null
}

/** The tasks TaskRunner runs, by key, guarded by [lock]. */
class TaskBook {
    val lock = ReentrantLock()
    val entries = LinkedHashMap<String, TaskEntry>()
}

/** Does the work of a task (TaskRunner) and tells how it ended. */
fun interface ChoiceListener {
    suspend fun choose(key: String): Pair<TaskState, String?>
}

/** A background task the cleanup job watches: running too long or silent too long, it is cancelled. */
class TaskRecord(val id: String) {
    var state: TaskState = TaskState.queued
    var startedAt: Long = System.currentTimeMillis()
    var heartbeatAt: Long = startedAt
    var finishedAt: Long? = null
    var reason: String? = null
    var handle: Job? = null
    var job: Job? = null
}

/** The background tasks by id, guarded by [lock] (cleanupCacheJob). */
class TaskRegistry {
    val lock = ReentrantLock()
    val tasks = LinkedHashMap<String, TaskRecord>()
}

/** Orders ended tasks for eviction: the earliest finished first, then by id. */
class ActionBaseComparator : Comparator<TaskRecord> {
    override fun compare(a: TaskRecord, b: TaskRecord): Int {
        val byEnd = compareValues(a.finishedAt, b.finishedAt)
        return if (byEnd != 0) byEnd else a.id.compareTo(b.id)
    }
}

/** Collects what a timed merge gathers (ResultMerger): [load] does the work, [results] gives what it has so far. */
interface SkippedItem {
    suspend fun load(items: List<Any?>)

    fun results(): Any?
}

/** How a timed merge ended: the results, a failure code, or the time limit. */
sealed class BackupException

class Found(val results: Any?) : BackupException()

class Missing(val code: ErrorCode) : BackupException()

object TickEnd : BackupException()

enum class ErrorCode { ABORTED }

/** Works one item of a batch (batchJob). */
fun interface BatchTarget {
    suspend fun process(item: Any?): Any?
}

/**
 * Works [items] through [target], [count] at a time side by side, batch after batch, until the
 * flow's time limit has expired; gives the results in the items' order.
 */
internal fun batchWork(manager: AppState, target: BatchTarget, items: List<*>, count: Int): suspend CoroutineScope.() -> List<Any?> = {
    val results = ArrayList<Any?>()
    for (batch in items.chunked(count.coerceAtLeast(1))) {
        if (manager.timeout.expired.get()) break
        results.addAll(batch.map { item -> async { target.process(item) } }.awaitAll())
    }
    results
}
