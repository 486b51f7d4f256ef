package app.action

import kotlinx.coroutines.Job
import java.util.concurrent.locks.ReentrantLock

/** State of a queued run of the action flow. */
enum class RunState { queued, running, success, failed, cancelled }

/** When a step runs: now, queued in the background, or not at all. */
enum class DispatchMode { immediate, background, skip }

/** How a group's steps run: one after another, or all at once. */
enum class ExecutionMode { sequential, concurrent }

/** State of a background task of the flow's task registry. */
enum class TaskState { queued, running, success, failed, cancelled }

/** One queued run (see ActionRunner.enqueueRun): its kind and key, state, times, error, job and cancel callback. */
class RunRecord {
    var id: String = ""
    var kind: String = ""
    var key: String? = null
    var state: RunState = RunState.queued
    var queuedAt: Long = 0L
    var startedAt: Long? = null
    var finishedAt: Long? = null
    var updatedAt: Long = 0L
    var error: String? = null
    var job: Job? = null
    var cancel: (() -> Unit)? = null
}

/** The runs of one action context by id, guarded by [lock]. */
class RunRegistry {
    val lock = ReentrantLock()
    val records = LinkedHashMap<String, RunRecord>()
}

/**
 * How the cleanup job treats finished and stuck tasks: tasks running longer than [maxRuntimeMs] or
 * silent longer than [heartbeatTimeoutMs] are cancelled; finished tasks are dropped after
 * [retentionMs] or beyond [maxEntries]; a pass runs every [intervalMs].
 */
data class CacheCleanRule(
    val maxRuntimeMs: Long = 10 * 60_000L,
    val heartbeatTimeoutMs: Long = 60_000L,
    val retentionMs: Long = 30 * 60_000L,
    val maxEntries: Int = 200,
    val intervalMs: Long = 30_000L,
)
