/*
 * Runs configured action workflows against a variable scope that layers this runner's own writes
 * over inherited values. buildAction parses a config into an operation, sequence or parallel node,
 * using the flattened scope plus system values. dispatch then skips the node, runs it in place, or
 * queues it as a background run with a tracked record. runAction looks up the named action,
 * decodes its params through Gson, executes it, and writes a successful value back under the
 * action id. recordState logs the doing and final states into the shared context.
 */
package app.action

import app.callback.RunCallbacks
import app.contentref2.ContentRefResolveContext
import app.expression.TemplateUtil.removeByPath
import app.registry.ActionRegistry
import app.template.OperationModel
import app.template.ScopeChain
import app.template.TemplateContext
import app.util.UtilsMap
import com.isuper.lib.actionflow.ActionConfig
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

abstract class ActionRunner
    (
    val actionContext: ActionContext,
    val mode: ExecutionMode?,
    initialValues: LinkedHashMap<String, Any?>?,
    overrideValues: Map<String, Any?>?,
) : TemplateContext() {

    // Gson instance used by executeAction to turn the raw parameter map into the action's typed
    // params by a JSON round-trip.
    val resultStore = com.google.gson.Gson()

    // 父上下文链：[variables]（自身写入）之后查 [initialValues]（继承自父）。
    val initialValues = UtilsMap.copy(initialValues)
    // Kept apart from initialValues; setVariables layers these over the inherited values, so an
    // override key wins.
    val overrideValues = overrideValues?.let { UtilsMap.copy(it) }
    // Taken by buildAction, writeResult, removeResult, copyOfValues and snapshotVariables around
    // their use of variables or scope.
    val mutex = ReentrantLock()

    init {
        // Each runner starts with its own empty map, so writeResult and removeResult change only
        // this layer, not the copy of inherited values.
        variables = HashMap<String, Any?>()
        scope = ScopeChain(variables, this.initialValues)
    }

    // 执行单个动作：记录 doing 状态，查找注册的动作并执行，最后记录结果状态
    suspend fun runAction(
        target: ActionRunner,
        id: String?,
        name: String,
        params: Map<String, Any?>?,
    ): Pair<RunState, String?> {
        // A cancelled context returns before anything is recorded, so no doing entry is written
        // for this id.
        if (target.actionContext.cancellation.cancelled.get()) {
            return Pair(RunState.cancelled, null)
        }
        val startTime = System.currentTimeMillis()
        // Recorded before the lookup, so even an unregistered action shows doing and then its
        // error state.
        recordState(startTime, id, "doing", null)
        val context = target.actionContext
        val action: ActionModel? =
            if (context.usesScopedRegistry) {
                // The scoped registry is created lazily and shared through ActionContext; the lock
                // keeps two concurrent first calls from each building and storing one.
                val registry =
                    ActionContext.scopedRegistryLock.withLock {
                        ActionContext.scopedRegistry
                            ?: ActionRegistry(6).also {
                                it.register(RegistrySetup(4))
                                ActionContext.scopedRegistry = it
                            }
                    }
                registry.find(name)
            } else {
                ActionContext.registry.find(name)
            }
        // These defaults cover the not-registered, failure and timeout paths, which all end as
        // failed with stateName error.
        var state = RunState.failed
        var stateName = "error"
        val error: String?
        if (action == null) {
            error = "action not registered: $name"
            println(error)
        } else {
            val handle = ActionHandle(target)
            val longRunning = action.isLongRunning()
            // A long-running action stamps activeSince in milliseconds only when none is set, so
            // overlapping long runs keep the earliest start; endActive sits in finally so it still
            // runs when executeAction throws.
            if (longRunning) {
                context.activeLock.withLock {
                    if (context.activeSince == null) {
                        context.activeSince = System.nanoTime() / 1000000L
                    }
                }
            }
            val result =
                try {
                    executeAction(action, params, handle)
                } finally {
                    if (longRunning) {
                        context.endActive()
                    }
                }
            error =
                when (result) {
                    is ActionSuccess -> {
                        state = RunState.success
                        // The value goes into handle.runner under the action id; under
                        // firstWriteWins a second write to the same id is only logged, and the run
                        // still counts as success.
                        if (handle.runner.writeResult(result.value, id) == MergeOutcome.skippedByPolicy) {
                            println("ActionFlow result write skipped by policy, id=${id ?: ""}, action=$name")
                        }
                        stateName = "success"
                        null
                    }

                    is ActionFailure -> {
                        val message = result.error.message
                        println(message ?: "")
                        val failure = result.error
                        // Only a service error whose reason contains network_blocked stops the
                        // handle; other failures just report their message.
                        if (failure is ActionServiceError && failure.reason.contains("network_blocked")) {
                            handle.stop(failure)
                        }
                        message
                    }

                    ActionCancelled -> {
                        state = RunState.cancelled
                        stateName = "cancelled"
                        null
                    }

                    // A timeout keeps the failed defaults but carries no error message.
                    ActionTimeout -> null
                }
        }
        // Uses the same startTime as the doing entry, so the final entry spans the whole run.
        recordState(startTime, id, stateName, error)
        return Pair(state, error)
    }

    suspend fun runSubflow(
        subflow: SubflowRunner,
        actions: List<Any?>,
    ) {
        // The result of setVariables is cast to a list; any other type throws ClassCastException
        // here.
        val nodes = subflow.setVariables(actions) as List<*>
        coroutineScope(SubflowNodesBlock(nodes, subflow))
    }

    // 排队执行：确保队列 worker 已启动，登记运行记录后在上下文作用域中启动任务
    fun enqueueRun(
        context: ActionContext,
        kind: String,
        key: String?,
        block: suspend () -> Unit,
    ) {
        val body = QueuedBody(block)
        // The queue worker is launched at most once per context; the lock stops racing callers
        // from starting two.
        context.workerLock.withLock {
            if (context.worker == null) {
                context.worker = context.scope.launch(block = RunQueueWorker(context))
            }
        }
        val runId = UUID.randomUUID().toString()
        val runs = context.runs
        val now = System.currentTimeMillis()
        // The record is stored as queued before the job is launched, so it already exists when the
        // job begins.
        runs.lock.withLock {
            val record = RunRecord()
            record.id = runId
            record.kind = kind
            record.key = key
            record.state = RunState.queued
            record.queuedAt = now
            record.startedAt = null
            record.finishedAt = null
            record.updatedAt = now
            record.error = null
            record.job = null
            record.cancel = null
            runs.records[runId] = record
        }
        val cancel = RunCallbacks(3, context, runId)
        val job = context.scope.launch(block = QueuedRunJob(context, runId, body))
        // job and cancel are attached only after launch; the null check covers a record that is
        // gone by then.
        runs.lock.withLock {
            val record = runs.records[runId]
            if (record != null) {
                record.job = job
                record.cancel = cancel
            }
        }
    }

    // Returns null when op is missing or empty or props is null. The cast throws if raw is not an
    // ActionConfig.
    override fun toNode(raw: Any?): OperationModel? {
        val model = raw as ActionConfig
        val opName = model.op ?: return null
        val props = model.props
        return if (props != null && opName.isNotEmpty()) {
            OperationModel(opName, props, model.items)
        } else {
            null
        }
    }

    /** 将参数编码后解码为动作参数并执行；解码失败时返回失败结果 */
    suspend fun executeAction(
        action: ActionModel,
        values: Map<String, Any?>?,
        handle: ActionHandle,
    ): ActionResult {
        val params: ActionParams?
        try {
            // For example, a map holding count 2 becomes JSON text and is read back as an instance
            // of paramsType(). A null map encodes as an empty object. Any Gson error, or a null
            // result, goes to reportDecodeFailure.
            val json = resultStore.toJson(values ?: emptyMap<String, Any?>())
            params = resultStore.fromJson(json, action.paramsType()) as ActionParams?
        } catch (e: Throwable) {
            return reportDecodeFailure(action, handle)
        }
        if (params == null) {
            return reportDecodeFailure(action, handle)
        }
        return try {
            action.run(params, handle)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            ActionFailure(ActionRunError(e.message ?: "action run failed: ${action.paramsType().simpleName}"))
        }
    }

    suspend fun reportDecodeFailure(
        action: ActionModel,
        handle: ActionHandle,
    ): ActionFailure {
        val reason = ParamsDecodeFailed
        println("Action params decode failed: ${action.paramsType().simpleName}")
        // A decode failure also stops the handle with ParamsDecodeFailed, beyond failing this
        // action.
        handle.stop(reason)
        return ActionFailure(reason)
    }

    fun buildAction(
        config: ActionConfig,
    ): ActionNode {
        val context = actionContext
        val contextConfig = context.config
        // baseDir comes from the config first, then from the ref context, which falls back to one
        // built with null.
        val refContext = contextConfig.refContext ?: ContentRefResolveContext(null)
        val baseDir = contextConfig.baseDir ?: refContext.baseDir

        val parsed =
            mutex.withLock {
                // Null-valued scope entries are dropped, then system values are added last, so
                // they override variables of the same name.
                val values = LinkedHashMap<String, Any?>()
                for ((key, value) in scope.flatten()) {
                    if (value != null) {
                        values[key] = value
                    }
                }
                values.putAll(context.systemValues())
                var result = config.parse(values, baseDir)
                if (result is ParsedOperation) {
                    // The operation is rebuilt with params from UtilsMap.deepCopy while the lock
                    // is still held.
                    val params = UtilsMap.deepCopy(result.params) as Map<String, Any?>
                    result = ParsedOperation(result.dispatch, result.id, result.name, params)
                }
                result
            }
        return when (parsed) {
            is ParsedOperation -> OperationNode(parsed.dispatch, parsed.id, parsed.name, parsed.params)
            is ParsedSequence -> {
                // Group nodes get their own runner, seeded with a copy of this runner's flattened
                // scope plus system values, so the group's writes land in that runner's layer.
                val runner = SequenceRunner(context, copyOfValues(), null)
                SequenceNode(parsed.dispatch, parsed.id, parsed.actions, runner)
            }

            is ParsedParallel -> {
                val runner = SubflowRunner(context, ExecutionMode.concurrent, copyOfValues(), null)
                ParallelNode(parsed.dispatch, parsed.id, parsed.actions, runner)
            }
        }
    }

    suspend fun setVariables(
        actions: List<Any?>,
    ) = run {
        val merged =
            HashMap<String, Any?>().apply {
                // Rebuilds variables from initialValues with overrideValues on top; for example,
                // initial a=1, b=2 with override b=3 gives a=1, b=3. Earlier writes to variables
                // are dropped, and the new scope has no inherited layer.
                putAll(UtilsMap.copy(initialValues))
                putAll(overrideValues ?: emptyMap())
            }
        variables = merged
        scope = ScopeChain(variables)

        runPrepared(actions)
    }

    fun writeResult(value: Any?, path: String?): MergeOutcome {
        // Returns ignored for a cancelled context, an empty path or a null value, and writes
        // nothing.
        if (actionContext.cancellation.cancelled.get() || path.isNullOrEmpty() || value == null) return MergeOutcome.ignored
        return mutex.withLock {
            val exists = variables.containsKey(path)
            if (actionContext.mergePolicy == MergePolicy.firstWriteWins && exists) {
                MergeOutcome.skippedByPolicy
            } else {
                // The whole path string is used as one key. exists picks replaced over inserted,
                // so the else branch is never reached.
                variables[path] = UtilsMap.deepCopy(value) as Any
                when {
                    exists -> MergeOutcome.replaced
                    !exists -> MergeOutcome.inserted
                    else -> MergeOutcome.ignored
                }
            }
        }
    }

    fun removeResult(path: String?) {
        // Same early exits as writeResult, without the value check.
        if (actionContext.cancellation.cancelled.get() || path.isNullOrEmpty()) return
        mutex.withLock { removeByPath(path, variables) }
    }

    suspend fun dispatchGroup(
        dispatch: DispatchMode,
        id: String?,
        actions: List<Any?>,
        runner: ActionRunner,
        target: ActionRunner?,
    ) {
        // Background groups are queued with kind concurrent or sequential from the runner's mode;
        // any mode other than concurrent, including null, is labelled sequential.
        val block = RunGroupBlock(this, id, runner, actions, target)
        when (dispatch) {
            DispatchMode.skip -> Unit
            DispatchMode.background -> {
                val kind = if (runner.mode == ExecutionMode.concurrent) "concurrent" else "sequential"
                enqueueRun(runner.actionContext, kind, id, block)
            }

            DispatchMode.immediate -> block()
        }
    }

    suspend fun dispatch(
        node: ActionNode,
        target: ActionRunner?,
    ) {
        when (node) {
            is OperationNode -> {
                // An operation with no target is silently dropped, while groups still dispatch and
                // pass the null target along.
                if (target == null) return
                val id = node.id
                val block = RunActionBlock(this, target, id, node.name, node.params)
                when (node.dispatch) {
                    DispatchMode.skip -> Unit
                    // Queued on the target's context, with the action name as kind and the id as
                    // key.
                    DispatchMode.background -> enqueueRun(target.actionContext, node.name, id, block)
                    DispatchMode.immediate -> block()
                }
            }

            is SequenceNode -> dispatchGroup(node.dispatch, node.id, node.actions, node.runner, target)
            is ParallelNode -> dispatchGroup(node.dispatch, node.id, node.actions, node.runner, target)
        }
    }

    fun copyOfValues(): LinkedHashMap<String, Any?> {
        // Same layering as buildAction, but null-valued entries are kept; system values still
        // override.
        return mutex.withLock { UtilsMap.copy(scope.flatten()).apply { putAll(actionContext.systemValues()) } }
    }

    // Copies only this runner's own writes, not the inherited layer.
    fun snapshotVariables(): LinkedHashMap<String, Any?> =
        mutex.withLock { UtilsMap.copy(variables) }

    fun recordState(startTime: Long, key: String?, state: String, errorMsg: String?) {
        // A doing entry stores finishTime 0; a null key skips recording, so actions without an id
        // leave no state.
        val finishTime = if (state == "doing") 0L else System.currentTimeMillis()
        if (key == null) return
        val stateInfo =
            HashMap<String, String>().apply {
                put("startTime", startTime.toString())
                put("finishTime", finishTime.toString())
                put("state", state)
                if (!errorMsg.isNullOrEmpty()) put("errorMsg", errorMsg)
            }
        actionContext.actionStatesLock.withLock {
            // Keys get an @ prefix, so id step1 is stored as @step1, and each call replaces the
            // previous entry for that id.
            actionContext.actionStates["@$key"] = stateInfo
        }
    }
}
