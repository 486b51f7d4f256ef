package cn.dalvovel.xbundleapp

import android.content.Context
import java.util.UUID

/**
 * 页面动作对 bundle 告警规则（xJob）的增删与跳过。条目存于 [JobStore]；规则的参数取默认值，
 * 再由调用方给的值覆盖。参数相同（调用方给出的键值都相等）的条目视为同一条。
 */
object AlertRules {

    /** Adds an instance of the rule; returns its id, or null when the app has no context to store it in. */
    @JvmStatic fun install(bundleId: String, ruleId: String, values: Map<String, String>): String? {
        val context = XbApp.appContext ?: return null
        val rule = BundleRegistry.findRule(bundleId, ruleId) ?: return null
        val params = LinkedHashMap(RuleNormalizer.normalizeParams(rule.raw))
        params.putAll(values)
        val store = JobStore(context)
        val instances = store.getInstances()
        val id = UUID.randomUUID().toString()
        instances[id] = JobStore.JobInstance(
            id = id, bundleKey = bundleId, ruleId = ruleId, kind = rule.ruleKind(),
            params = params, createdAt = System.currentTimeMillis(), origin = "action",
        )
        store.saveInstances(instances)
        WidgetRefreshScheduler.restartHeartbeatNow(context)
        return id
    }

    /** Removes the rule's instances whose params match the given ones; returns how many went. */
    @JvmStatic fun remove(context: Context, bundleId: String, ruleId: String, params: AlertRemoveParams?): Int {
        val store = JobStore(context)
        val instances = store.getInstances()
        val matching = matching(instances.values, bundleId, ruleId, params?.params)
        if (matching.isEmpty()) return 0
        matching.forEach { instances.remove(it.id) }
        store.saveInstances(instances)
        val runState = store.getRunState()
        matching.forEach { runState.remove(it.id) }
        store.saveRunState(runState)
        WidgetRefreshScheduler.restartHeartbeatNow(context)
        return matching.size
    }

    /**
     * Skips the rule's matching instances until untilMillis; a skip already running longer is kept.
     * Returns how many instances were skipped.
     */
    @JvmStatic fun skip(context: Context, bundleId: String, ruleId: String, values: Map<String, String>?, untilMillis: Long): Int {
        val store = JobStore(context)
        val matching = matching(store.getInstances().values, bundleId, ruleId, values)
        if (matching.isEmpty()) return 0
        val runState = store.getRunState()
        for (instance in matching) {
            val state = runState.getOrPut(instance.id) { JobStore.JobRunState() }
            state.skipUntil = maxOf(state.skipUntil ?: 0L, untilMillis)
        }
        store.saveRunState(runState)
        return matching.size
    }

    private fun matching(
        instances: Collection<JobStore.JobInstance>, bundleId: String, ruleId: String, params: Map<String, Any?>?,
    ): List<JobStore.JobInstance> = instances.filter { instance ->
        instance.bundleKey == bundleId && instance.ruleId == ruleId &&
            (params == null || params.all { (key, value) -> value == null || instance.params[key] == value.toString() })
    }
}
