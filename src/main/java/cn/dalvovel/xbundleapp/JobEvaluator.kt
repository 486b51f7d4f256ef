/*
 * Evaluates bundle rule jobs. It picks the "dynamic" and "task" instances in JobStore that are
 * due, runs their dependency flows, then computes either a recipe hit or a then-flow result. It
 * reduces the rule's condition to a "true", "false" or "unknown" verdict and records, reports or
 * delivers that outcome. Control flows from runDue to runForBundle, which wires an ActionInvoker,
 * then to runExclusive, which holds the shared Mutex, then to evaluateDueInstances, which calls
 * evaluateInstance for each eligible instance while RunStats and the BundleCache pass through
 * every step. nextDueTime applies the same eligibility and schedule rules to find the earliest
 * next run, and executeActions separately runs a rule's "actions" list as an action flow.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.isuper.lib.actionflow.ActionConfig
import app.action.ActionContext
import app.action.ActionSuccess
import cn.dalvovel.xbundleapp.ActionInvoker
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import lambdas.IndexedFunction2
import timing.IndexedFunction0

class JobEvaluator {
    companion object {
        /**
         * Shared singleton that runDue delegates to; the lock and Gson live in the companion, so
         * every JobEvaluator shares them.
         */
        val instance = JobEvaluator()
        /**
         * Taken with tryLock in runExclusive, so an overlapping pass returns empty stats at once
         * instead of waiting.
         */
        private val runLock = Mutex()
        private val gson = Gson()

        /**
         * Returns the flow's data with true only when the flow ends in ActionSuccess. A missing
         * bundle, a missing rule, an "actions" value that is not a list or an empty list each
         * yield an empty map with false.
         */
        @JvmStatic suspend fun executeActions(
            context: Context,
            bundleKey: String,
            ruleId: String,
            scope: Map<String, Any?>
        ): Pair<Map<String, Any?>, Boolean> {
            val bundle = BundleRegistry.findBundle(bundleKey) ?: return Pair(emptyMap(), false)
            // A lookup that throws is treated the same as a missing rule.
            val ruleMap = runCatching { BundleRegistry.findRule(bundleKey, ruleId)?.raw }.getOrNull() as Map<*, *>?
                ?: return Pair(emptyMap(), false)
            val actionsRaw = ruleMap["actions"] as? List<Any> ?: return Pair(emptyMap(), false)
            if (actionsRaw.isEmpty()) return Pair(emptyMap(), false)
            // Round-tripping the raw list through JSON turns the untyped maps into ActionConfig
            // objects.
            val raw = gson.toJson(actionsRaw)
            val actions = gson.fromJson(raw, Array<ActionConfig>::class.java).toList()
            val clean = HashMap<String, Any?>()
            // Null entries are dropped before the scope becomes template data.
            for ((k, v) in scope) if (v != null) clean[k] = v
            val lang = I18nUtils.getLocale(context)
            val baseScope = I18nUtils.buildTemplateData(
                clean, I18nUtils.i18nOf(ruleMap), emptyList<Any>(), lang, bundle.locale, null
            )
            val localDataSource = DataBundleSource(bundleKey)
            val result = ActionContext.executeBundleFlow(actions, baseScope, 15000, ActionContext(7, localDataSource))
            // A success whose data is not a map still reports true, with an empty map.
            return if (result is ActionSuccess) Pair((result.data as? Map<String, Any?>) ?: emptyMap(), true) else Pair(emptyMap(), false)
        }

        private fun logDebug(message: String) {
            // Wrapped so that a failing log call can never interrupt an evaluation pass.
            runCatching { Log.d("XBJOB", message) }
        }

        /**
         * Produces "<rule title> · <localized header>". The title falls back to the rule id, and
         * the result is null when there is no app context.
         */
        fun buildAlertBody(instance: JobStore.JobInstance): String? {
            val ctx = XbApp.appContext ?: return null
            val lang = I18nUtils.getLocale(ctx)
            val rule = BundleRegistry.findRule(instance.bundleKey, instance.ruleId)
            val ruleTitle = rule?.titleFor(lang) ?: instance.ruleId
            val header = StringResources.text(ctx, "alert.cannotCheck.body")
            return "$ruleTitle \u00B7 $header"
        }

        /** Runs every due job once under the given source tag ("alarm", "foregroundService", ...). */
        @JvmStatic
        suspend fun runDue(ctx: Context, source: String): RunStats = instance.runForBundle(ctx, source)

        /**
         * Each init runs in its own runCatching, so one failing store does not stop the others;
         * runForBundle calls this at the start of every pass.
         */
        fun initComponents(ctx: Context) {
            val appCtx = ctx.applicationContext
            runCatching { DashboardStore.init(appCtx) }
            runCatching { BundleRegistry.init(appCtx) }
            runCatching { XDataStore.init(appCtx) }
            runCatching { AlertPrefs.initPrefs(appCtx) }
            runCatching { ThemeColors.initialize(appCtx) }
        }

        /**
         * Counts the instance as unknown and records the run state. An alert goes out only for
         * non-task instances, and only when the run-state update sets the flag.
         */
        private fun reportUnknown(
            instance: JobStore.JobInstance,
            source: String,
            nowMillis: Long,
            reason: String,
            isTask: Boolean,
            invoker: ActionInvoker,
            stats: RunStats
        ) {
            stats.unknown++
            // set by the run-state update when this instance newly became unknown
            val flagged = M4.m_2()
            JobStore.updateRunState(instance.id, JobEvalStep(nowMillis, source, reason, instance, flagged))
            if (flagged.a && !isTask) {
                // Delivery errors are swallowed here so that reporting never throws back into the
                // evaluation loop.
                runCatching {
                    val deliverer = invoker.deliverer as ActionInvoker
                    val ctx = XbApp.appContext
                    // Uses a built-in fallback title when no app context is available.
                    val ruleTitle = if (ctx != null) StringResources.text(ctx, "alert.cannotCheck")
                        else "\u65E0\u6CD5\u68C0\u67E5"
                    val body = buildAlertBody(instance)
                    // The timestamp makes each key distinct per report, for example
                    // "flag#job1#5000".
                    val dedupeKey = "flag#${instance.id}#$nowMillis"
                    deliverer.g(
                        Delivery(instance, ruleTitle, body, "normal", "numable://app/mine?section=alerts", dedupeKey)
                    )
                }
            }
        }

        /**
         * Returns nowAtMillis if any eligible instance is due now, otherwise the earliest trigger
         * time. Returns null when no instance qualifies or the store cannot be read.
         */
        fun nextDueTime(nowAtMillis: Long): Long? {
            val all = runCatching { JobStore.instances().values }.getOrNull() ?: return null
            var earliest: Long? = null
            for (instance in all) {
                // Only enabled "dynamic" instances and "task" instances of any enabled state pass
                // this filter.
                if (instance.kind != "dynamic" && instance.kind != "task" ||
                    instance.kind == "dynamic" && !instance.enabled
                ) continue
                if (instance.kind == "dynamic" && !SyncManager.isForThisDevice(instance)) continue
                if (instance.kind == "task" && !JobStore.packagePrefs(instance.bundleKey).tasksEnabled) continue
                val definition = runCatching {
                    BundleRegistry.findRule(instance.bundleKey, instance.ruleId)?.raw
                }.getOrNull() ?: continue
                val config = IntervalSchedule.normalize(RuleNormalizer.getRefreshMap(definition))
                val state = runCatching { JobStore.runState(instance.id) }.getOrNull()
                val isDue = runCatching {
                    IntervalSchedule.shouldRun(config, state?.lastEvalAt, nowAtMillis, state?.lastFiredAt)
                }.getOrDefault(false)
                val dueTime = if (isDue) {
                    nowAtMillis
                } else {
                    // minimum interval in seconds: override if set, else none when unrestricted
                    val minIntervalSec = if (RuleNormalizer.minIntervalSeconds > 0) {
                        RuleNormalizer.minIntervalSeconds
                    } else {
                        val context = AppHelper.context
                        // Example: with no override and battery optimizations active, the minimum
                        // is 1800 s, so 1,800,000 ms goes to nextTriggerTime.
                        if (context != null && WidgetHelpers.isIgnoringBatteryOptimizations(context)) 0 else 1800
                    }
                    IntervalSchedule.nextTriggerTime(config, nowAtMillis, minIntervalSec * 1000L)
                }
                // Only a strictly earlier time replaces the current minimum, so on a tie the first
                // instance found wins.
                if (earliest != null && dueTime >= earliest) continue
                earliest = dueTime
            }
            return earliest
        }

        /**
         * Replaces a value that is exactly one "${name}" placeholder with scope[name]. For
         * example, {"code":"${sym}"} with sym="A" becomes {"code":"A"}. If name is missing or null
         * the key is omitted; other values, including placeholders with nested braces or "$", are
         * copied literally; null values and non-string keys are dropped. A raw value that is not a
         * map gives an empty result.
         */
        private fun resolveParams(raw: Any?, scope: LinkedHashMap<String, Any?>): LinkedHashMap<String, Any?> {
            val resolved = LinkedHashMap<String, Any?>()
            val map = raw as? Map<*, *> ?: return resolved
            for ((k, v) in map) {
                val keyName = k as? String ?: continue
                if (v is String && v.startsWith("\${") && v.endsWith("}")) {
                    val token = v.substring(2, v.length - 1)
                    if (token.isNotEmpty() && !token.contains('{') && !token.contains('}') && !token.contains('$')) {
                        val value = scope[token]
                        if (value != null) resolved[keyName] = value
                        continue
                    }
                }
                if (v != null) resolved[keyName] = v
            }
            return resolved
        }
    }

    /**
     * Sets up the components and invoker, then delegates to runExclusive. When no cache is passed
     * a fresh one is made, so cached dependency results last for one pass only.
     */
    suspend fun runForBundle(
        ctx: Context,
        source: String,
        cache: BundleCache? = null,
        instanceId: String? = null
    ): RunStats {
        // Before privacy consent nothing runs: empty stats, no component is initialised and no lock taken.
        if (WidgetHelpers.needsPrivacyConsent(ctx)) return RunStats()
        initComponents(ctx)
        val appCtx = ctx.applicationContext
        val ruleLoader = IndexedFunction2(23)
        val bundleLocale = IndexedFunction1(2)
        val language = DeferredTask(appCtx, 0)
        val flowRunner = FlowRunner(appCtx, null)
        val evaluator = IndexedFunction2(24)
        val deliverer = ActionInvoker(appCtx, 0)
        val clock = IndexedFunction0(14)
        // evaluateDueInstances and evaluateInstance cast these slots back to fixed types such as
        // DeferredTask, FlowRunner and () -> Long. Assigning a different type would throw
        // ClassCastException there.
        val invoker = ActionInvoker(0)
        invoker.ruleLoader = ruleLoader
        invoker.bundleLocale = bundleLocale
        invoker.language = language
        invoker.flowRunner = flowRunner
        invoker.evaluator = evaluator
        invoker.deliverer = deliverer
        invoker.clock = clock
        return runExclusive(source, invoker, cache ?: BundleCache(), instanceId)
    }

    suspend fun runExclusive(
        source: String,
        invoker: ActionInvoker,
        bundleCache: BundleCache,
        instanceId: String?
    ): RunStats {
        // tryLock does not suspend, so a busy lock means this source is skipped and logged as
        // "skipped=busy".
        if (!runLock.tryLock()) {
            logDebug("[XBJOB] source=$source skipped=busy")
            return RunStats()
        }
        try {
            return evaluateDueInstances(source, invoker, bundleCache, instanceId)
        } finally {
            // The finally block releases the lock even on an exception or cancellation, so later
            // passes are not locked out.
            runLock.unlock()
        }
    }

    suspend fun evaluateDueInstances(
        source: String,
        invoker: ActionInvoker,
        cache: BundleCache,
        instanceId: String?
    ): RunStats {
        val stats = RunStats()
        val clock = invoker.clock as () -> Long
        val nowAtMillis = clock()
        // Each pass has a 60-second budget from its start; due instances reached after it are
        // deferred to a later pass.
        val deadline = 60000L + nowAtMillis
        val all = JobStore.instances().values
        val sortedInstances = all
            .filter { it.kind == "dynamic" || it.kind == "task" }
            .filter { instanceId == null || it.id == instanceId }
            .sortedWith(compareBy(IndexedFunction1(3), IndexedFunction1(4)))
        if (sortedInstances.isEmpty()) return stats

        for (instance in sortedInstances) {
            val isTask = instance.kind == "task"
            // Same eligibility rules as nextDueTime: disabled dynamics, dynamics belonging to
            // other devices and tasks of packages with tasks turned off are skipped.
            if (!isTask && !instance.enabled) continue
            if (!isTask && !SyncManager.isForThisDevice(instance)) continue
            if (isTask && !JobStore.packagePrefs(instance.bundleKey).tasksEnabled) continue

            val ruleMap = (invoker.ruleLoader as IndexedFunction2).invoke(instance.bundleKey, instance.ruleId)
                as Map<*, *>? ?: continue
            val actionConfig = IntervalSchedule.normalize(RuleNormalizer.getRefreshMap(ruleMap))
            val runState = JobStore.runState(instance.id)
            // a manual run of a single instance skips the due check
            if (instanceId == null || source != "manual") {
                if (!IntervalSchedule.shouldRun(actionConfig, runState.lastEvalAt, nowAtMillis, runState.lastFiredAt)) continue
            }

            stats.due++
            if (clock() > deadline) {
                // A deferred instance still counts as due, and a task also gets a "deferred" entry
                // in its run history.
                stats.deferred++
                if (isTask) {
                    JobStore.recordTaskRun(
                        instance.bundleKey, instance.ruleId,
                        JobStore.TaskRun(clock(), source, "deferred")
                    )
                }
                continue
            }
            stats.ran++
            val startedAt = clock()

            // A failing evaluation of one instance is reported as unknown instead of aborting the
            // loop. CancellationException is rethrown so that coroutine cancellation still
            // propagates.
            runCatching {
                evaluateInstance(instance, ruleMap, source, invoker, cache, stats)
            }.exceptionOrNull()?.let { failure ->
                if (failure is CancellationException) throw failure
                runCatching { Log.e("XBJOB", "evaluate failed inst=${instance.id}", failure) }
                val failedAt = clock()
                reportUnknown(instance, source, failedAt, failure.message ?: "error", isTask, invoker, stats)
                if (isTask) {
                    JobStore.recordTaskRun(
                        instance.bundleKey, instance.ruleId,
                        JobStore.TaskRun(startedAt, source, "unknown", clock() - startedAt, failure.message)
                    )
                }
            }
        }

        // Cache misses count as fetches. For example, 2 misses and 3 hits log as "fetch=2/5".
        val fetches = cache.misses
        stats.fetches = fetches
        logDebug(
            "[XBJOB] source=$source due=${stats.due} ran=${stats.ran} fired=${stats.fired} wrote=${stats.wrote} " +
                "unknown=${stats.unknown} deferred=${stats.deferred} fetch=$fetches/${cache.hits + fetches}"
        )
        return stats
    }

    /**
     * Builds a scope from the instance params and the dependency flow outputs. It applies either
     * the recipe or the then-flow, computes the verdict, then records or delivers the result.
     * Dependency and then-flow failures set error and failed; exceptions propagate to
     * evaluateDueInstances.
     */
    suspend fun evaluateInstance(
        instance: JobStore.JobInstance,
        ruleMap: Map<*, *>,
        source: String,
        invoker: ActionInvoker,
        bundleCache: BundleCache,
        stats: RunStats
    ) {
        val isTask = instance.kind == "task"
        val clock = invoker.clock as () -> Long
        val startedAt = clock()
        val language = (invoker.language as DeferredTask).invoke() as String
        val bundleLocale = (invoker.bundleLocale as IndexedFunction1).invoke(instance.bundleKey) as String
        val spec = RuleNormalizer.getTaskMap(ruleMap) ?: emptyMap<String, Any?>()
        val dependencies = BundleRegistry.parseDepends(spec)
        val scope = LinkedHashMap<String, Any?>()
        for ((key, value) in instance.params) scope[key] = value

        var error: String? = null
        var failed = false
        // Dependencies run in order, so later params can refer to keys that earlier flows added.
        // The first failure stops the loop with error "depends:<flow>".
        for (dependency in dependencies) {
            val flow = dependency["flow"] as? String ?: continue
            val params = resolveParams(dependency["params"], scope)
            val cacheKey = BundleCache.buildCacheKey(instance.bundleKey, flow, params, language, bundleLocale)
            val (values, ok) = bundleCache.getOrLoad(cacheKey) {
                (invoker.flowRunner as FlowRunner).runFlow(instance.bundleKey, flow, params)
            }
            if (!ok) {
                error = "depends:$flow"
                failed = true
                break
            }
            for ((key, value) in values) {
                // The "@i18n" and "@app" keys from flow output are never copied into the scope.
                if (key != "@i18n" && key != "@app") scope[key] = value
            }
        }

        val then = spec["then"] as? Map<*, *>
        val thenFlow = (then?.get("flow") as? String)?.let { BundleRegistry.stripFileRef(it) }
        var recipeHit: Int? = null
        // When "then" has a recipe, the recipe branch runs and any then-flow is not run.
        if (!failed && then != null && then.containsKey("recipe")) {
            val tzName = RuleNormalizer.getRefreshMap(ruleMap)?.get("tz") as? String
            // A blank or invalid "tz" falls back to the system default zone.
            val zone = tzName?.trim()?.takeIf { it.isNotEmpty() }
                ?.let { name -> runCatching { ZoneId.of(name) }.getOrNull() }
                ?: ZoneId.systemDefault()
            val stored = JobStore.runState(instance.id).recipe
            val now = clock()
            val kind = then["recipe"]?.toString() ?: ""
            // Stored state is reused only for the same recipe kind, so changing the kind resets
            // the baseline.
            val recipe = stored?.takeIf { it.kind == kind }
            var prev: List<String?>? = recipe?.prev
            var hit: Int
            if (kind != "cross") {
                val keys = then["keys"] as? List<*>
                // At most the first four keys are resolved and compared.
                val current = (keys ?: emptyList<Any?>()).take(4)
                    .map { JobRecipe.asString(JobRecipe.resolve(it, scope)) }
                val allPresent = current.isNotEmpty() && current.all { it != null }
                val previous = recipe?.prev
                val previousComplete = previous != null && previous.size == current.size &&
                    previous.all { it != null && it.isNotEmpty() }
                if (allPresent) {
                    hit = if (previousComplete) {
                        // any changed key is a hit; numeric values compare by value
                        if (current.indices.any { index ->
                                val value = current[index]!!
                                val last = previous!![index]
                                val valueNum = JobRecipe.toNumber(value)
                                val lastNum = JobRecipe.toNumber(last)
                                // For example, "1.0" against "1" compares equal as numbers, while
                                // "abc" against "abd" falls back to string comparison and counts
                                // as a change.
                                !(if (valueNum.isFinite() && lastNum.isFinite()) valueNum == lastNum else value == last)
                            }
                        ) 1 else 0
                    } else if (JobRecipe.isTruthy(then["fireOnFirst"])) {
                        1
                    } else {
                        0
                    }
                    // The baseline moves only when every key resolved, so a missing value keeps
                    // the last complete snapshot.
                    prev = current
                } else {
                    hit = 0
                }
            } else {
                val value = JobRecipe.asString(JobRecipe.resolve(then["value"], scope))
                val line = JobRecipe.asString(JobRecipe.resolve(then["line"], scope))
                // Any "dir" other than "above" means a downward crossing, and "below" is the
                // default.
                val above = JobRecipe.asString(JobRecipe.resolve(then["dir"] ?: "below", scope)) == "above"
                val valueNum = JobRecipe.toNumber(value)
                val lineNum = JobRecipe.toNumber(line)
                val lastValue = recipe?.prev?.takeIf { it.size == 1 }?.get(0)
                val lastNum = JobRecipe.toNumber(lastValue)
                val valueValid = valueNum.isFinite()
                // a hit is a crossing of the line since the last value
                hit = if (valueValid && lineNum.isFinite() && (
                        if (lastNum.isFinite()) {
                            if (above) valueNum > lineNum && lastNum <= lineNum
                            else valueNum < lineNum && lastNum >= lineNum
                        } else {
                            // With no valid earlier value, a hit needs fireOnFirst and a value
                            // already past the line.
                            JobRecipe.isTruthy(then["fireOnFirst"]) &&
                                (if (above) valueNum > lineNum else valueNum < lineNum)
                        })
                ) 1 else 0
                // An invalid value leaves the stored baseline unchanged.
                if (valueValid) prev = listOf(value)
            }
            var firedDay = recipe?.firedDay
            if (JobRecipe.isTruthy(then["oncePerDay"])) {
                val date = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
                // Day key in the rule's zone; a second hit on the same local day is suppressed.
                val day = String.format("%04d-%02d-%02d", date.year, date.monthValue, date.dayOfMonth)
                if (hit == 1 && firedDay == day) {
                    hit = 0
                } else if (hit == 1) {
                    firedDay = day
                }
            }
            val state = JobRecipe.State(kind, prev, firedDay)
            // Taken from the stored state before this run, or "" when there is none.
            val previousValue = recipe?.prev?.firstOrNull() ?: ""
            val outcome = RecipeOutcome(hit, previousValue, state)
            // Persists the new recipe state so the next run compares against it.
            JobStore.updateRunState(instance.id, CallbackDispatcher(12, outcome))
            recipeHit = hit
            // hit and prev become available to the condition and to the alert templates.
            scope["hit"] = hit
            scope["prev"] = previousValue
            logDebug("recipe inst=${instance.id} kind=${state.kind} hit=$hit prev=$previousValue state=${state.prev}")
        } else if (!failed && thenFlow != null) {
            val params = resolveParams(then?.get("params"), scope)
            val (values, ok) = (invoker.flowRunner as FlowRunner).runFlow(instance.bundleKey, thenFlow, params)
            if (!ok) {
                // A then-flow failure marks the run failed with error "then:<flow>".
                error = "then:$thenFlow"
                failed = true
            } else {
                for ((key, value) in values) {
                    if (key != "@i18n" && key != "@app") scope[key] = value
                }
            }
        }

        val activeCondition = (RuleNormalizer.getAlertMap(ruleMap)?.get("activeCondition") as? String)
            ?.takeIf { it.isNotEmpty() }
        var verdict = "true"
        // Tasks evaluate no condition; they are true unless a flow failed.
        if (isTask) {
            if (failed) verdict = "unknown"
        } else {
            // The default expression refers to hit, which only the recipe branch or a flow output
            // puts in the scope.
            val expression = activeCondition ?: "$[eq::(\${hit},1)]"
            val result = if (failed) null else (invoker.evaluator as IndexedFunction2).invoke(expression, scope)
            // every referenced variable must hold a non-blank value, else the verdict is unknown
            val resolvable = !failed && IntervalSchedule.referencedVars(expression).all { name ->
                val value = scope[name]
                scope.containsKey(name) && value != null && !(value is String && value.trim().isEmpty())
            }
            // Results map to true when they are true, the number 1, or the trimmed string "1" or
            // "true". For example, 2 gives false, and " true " gives true.
            verdict = if (!resolvable) {
                "unknown"
            } else if (result == true) {
                "true"
            } else if (result is Number) {
                if (result.toDouble() != 1.0) "false" else "true"
            } else if (result is String) {
                if (result.trim() == "1" || result.trim() == "true") "true" else "false"
            } else {
                "false"
            }
            // A custom condition cannot fire on a run where the recipe reported no hit.
            if (recipeHit != null && recipeHit == 0 && activeCondition != null && verdict == "true") {
                verdict = "false"
            }
        }

        val finishedAt = clock()
        val keys = scope.keys.joinToString(",")
        logDebug(
            "eval inst=${instance.id} rule=${instance.ruleId} kind=${instance.kind} verdict=$verdict " +
                "failed=$failed err=$error keys=[$keys]"
        )
        // Unknown is reported; false records outcome 0; a true task records an "ok" run and
        // outcome 1; a true dynamic goes through the quota and delivery.
        if (verdict == "unknown") {
            reportUnknown(instance, source, finishedAt, error ?: "unknown", isTask, invoker, stats)
            if (isTask) {
                JobStore.recordTaskRun(
                    instance.bundleKey, instance.ruleId,
                    JobStore.TaskRun(startedAt, source, "unknown", finishedAt - startedAt, error)
                )
            }
        } else if (verdict == "false") {
            JobStore.updateRunState(instance.id, EvalOutcomeUpdate(0, finishedAt, source))
        } else if (isTask) {
            JobStore.recordTaskRun(
                instance.bundleKey, instance.ruleId,
                JobStore.TaskRun(startedAt, source, "ok", finishedAt - startedAt)
            )
            JobStore.updateRunState(instance.id, EvalOutcomeUpdate(1, finishedAt, source))
            stats.wrote++
        } else {
            val prefs = JobStore.packagePrefs(instance.bundleKey)
            val quota = JobStore.quota(instance.bundleKey, finishedAt)
            val ruleLevel = RuleNormalizer.getAlertMap(ruleMap)?.get("level") as? String
            // The level combines the instance level, quota urgency, the rule's level and the
            // package's maximum level.
            val level = IntervalSchedule.resolveLevel(instance.level, quota.urgent, ruleLevel, prefs.maxLevel)
            // When quota is exhausted, outcome 2 is recorded and no alert is sent.
            if (!JobStore.tryConsumeQuota(finishedAt, instance.bundleKey, level)) {
                JobStore.updateRunState(instance.id, EvalOutcomeUpdate(2, finishedAt, source))
                logDebug("fire dropped inst=${instance.id} reason=quota")
            } else {
                val vars = LinkedHashMap<String, Any?>()
                // All scope values are stringified for template rendering.
                for ((key, value) in scope) vars[key] = RuleNormalizer.valueToString(value)
                val bundleKey = instance.bundleKey
                val ruleId = instance.ruleId
                // "zh-CN" is used when the bundle or its locale is missing.
                val locale = BundleRegistry.findBundle(instance.bundleKey)?.locale ?: "zh-CN"
                val rule = JobRule(bundleKey, ruleId, locale, ruleMap)
                val texts = AppHelper.localizedTexts(rule, language)
                val rstTitle = AppHelper.renderTemplate(texts["title"] as? String, language, vars)
                val rstBody = AppHelper.renderTemplate(texts["body"] as? String, language, vars)
                    .takeIf { it.isNotEmpty() }
                val link = AppHelper.deepLinkFor(rule, instance.bundleKey, vars, language)
                // The same key identifies both the delivery and its history entry.
                val alertDedupeKey = "${instance.id}#$finishedAt"
                val delivery = Delivery(instance, rstTitle, rstBody, level, link, alertDedupeKey)
                // The channel returned by the deliverer is stored in the alert history.
                val channel = (invoker.deliverer as ActionInvoker).g(delivery) as String
                JobStore.addAlertHistory(
                    JobStore.AlertHistoryEntry(
                        alertDedupeKey, instance.id, instance.bundleKey, instance.ruleId, finishedAt, source,
                        rstTitle, rstBody, level = level, channel = channel
                    )
                )
                JobStore.updateRunState(instance.id, EvalOutcomeUpdate(3, finishedAt, source))
                stats.fired++
                logDebug("[XBJOB] source=$source inst=${instance.id} fired=1 channel=$channel level=$level")
            }
        }
    }
}
