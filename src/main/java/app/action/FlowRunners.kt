package app.action

import com.isuper.lib.actionflow.ActionConfig
import java.util.concurrent.CancellationException
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs its steps one after another, each as it is reached. */
class SequenceRunner(
    context: ActionContext,
    initialValues: LinkedHashMap<String, Any?>?,
    overrideValues: Map<String, Any?>?,
) : ActionRunner(context, ExecutionMode.sequential, initialValues, overrideValues) {
    override suspend fun renderValue(value: Any?): Any? {
        if (actionContext.cancellation.cancelled.get()) return null
        val node = buildAction(value as ActionConfig)
        dispatch(node, this)
        return node
    }
}

/** Builds its steps' nodes; ActionRunner.runSubflow then runs them all at once. */
class SubflowRunner(
    context: ActionContext,
    mode: ExecutionMode?,
    initialValues: LinkedHashMap<String, Any?>?,
    overrideValues: Map<String, Any?>?,
) : ActionRunner(context, mode, initialValues, overrideValues) {
    override suspend fun renderValue(value: Any?): Any? = buildAction(value as ActionConfig)
}

/** Renders the steps (template ops included): steps that come as plain JSON maps become ActionConfig first. */
internal suspend fun ActionRunner.runPrepared(actions: List<Any?>): List<Any?> {
    val configs = actions.map { step ->
        if (step is ActionConfig || step == null) step else resultStore.fromJson(resultStore.toJsonTree(step), ActionConfig::class.java)
    }
    return renderList(configs)
}

/** Runs the built nodes of a parallel group side by side. */
class SubflowNodesBlock(private val nodes: List<*>, private val subflow: SubflowRunner) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (node in nodes) {
            if (node is ActionNode) scope.launch { subflow.dispatch(node, subflow) }
        }
    }
}

/** Runs one action step into [target]. */
class RunActionBlock(
    private val runner: ActionRunner,
    private val target: ActionRunner,
    private val id: String?,
    private val name: String,
    private val params: Map<String, Any?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        runner.runAction(target, id, name, params)
    }
}

/** Runs a group's steps in its own runner, then keeps the values they wrote in [target] under [id]. */
class RunGroupBlock(
    private val parent: ActionRunner,
    private val id: String?,
    private val runner: ActionRunner,
    private val actions: List<Any?>,
    private val target: ActionRunner?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (runner is SubflowRunner) parent.runSubflow(runner, actions) else runner.setVariables(actions)
        // Only what the group's steps wrote is kept, not the values it started from.
        val inherited = runner.initialValues
        target?.writeResult(runner.snapshotVariables().filter { (key, value) -> !inherited.containsKey(key) || inherited[key] != value }, id)
    }
}

/** The body of a queued run. */
class QueuedBody(val block: suspend () -> Unit)

/** Runs a queued run and keeps its record's state and times. */
class QueuedRunJob(
    private val context: ActionContext,
    private val runId: String,
    private val body: QueuedBody,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val runs = context.runs
        if (!update(runs, RunState.running, null)) return
        try {
            body.block()
            update(runs, RunState.success, null)
        } catch (e: CancellationException) {
            update(runs, RunState.cancelled, e.message)
            throw e
        } catch (e: Throwable) {
            update(runs, RunState.failed, e.message)
        }
    }

    /** False when the record is gone or already ended (cancelled before it started). */
    private fun update(runs: RunRegistry, state: RunState, error: String?): Boolean = runs.lock.withLock {
        val record = runs.records[runId] ?: return false
        if (record.finishedAt != null) return false
        val now = System.currentTimeMillis()
        record.state = state
        record.updatedAt = now
        if (state == RunState.running) {
            record.startedAt = now
        } else {
            record.finishedAt = now
            record.error = error
        }
        true
    }
}

/**
 * The context's queue worker: drops ended runs after the retention time or beyond the most kept
 * (AppState.config), and ends once no run is left.
 */
class RunQueueWorker(private val context: ActionContext) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val runs = context.runs
        while (true) {
            val config = AppState.configLock.withLock { AppState.config }
            delay(config.intervalMs.coerceAtLeast(1L))
            val now = System.currentTimeMillis()
            val empty = runs.lock.withLock {
                runs.records.values.removeAll { it.finishedAt.let { end -> end != null && now - end > config.retentionMs } }
                val ended = runs.records.values.filter { it.finishedAt != null }.sortedBy { it.finishedAt }
                val excess = runs.records.size - config.maxEntries.coerceAtLeast(0)
                ended.take(excess.coerceAtLeast(0)).forEach { runs.records.remove(it.id) }
                runs.records.isEmpty()
            }
            if (empty) {
                context.workerLock.withLock { context.worker = null }
                return
            }
        }
    }
}
