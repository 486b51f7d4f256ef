package app.callback

import app.action.ActionContext
import app.action.RunState
import kotlin.concurrent.withLock

/**
 * Callback of a queued action run, by [kind]; kind 3 (the run record's cancel) cancels run
 * [runId] of [context]: a run that has not ended is marked cancelled and its job is cancelled
 * outside the lock. A run already ended, or no longer recorded, is left as it is.
 */
class RunCallbacks(private val kind: Int, private val context: ActionContext, private val runId: String) : () -> Unit {
    override fun invoke() {
        val runs = context.runs
        val job = runs.lock.withLock {
            val record = runs.records[runId] ?: return
            if (record.finishedAt != null) return
            val now = System.currentTimeMillis()
            record.state = RunState.cancelled
            record.finishedAt = now
            record.updatedAt = now
            record.job
        }
        job?.cancel()
    }
}
