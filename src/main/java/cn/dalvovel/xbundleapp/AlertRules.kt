package cn.dalvovel.xbundleapp

import android.content.Context
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

/**
 * 页面动作对 bundle 告警规则（xJob）的增删与跳过。条目存于 files/jobs（[JobStore] 的静态一侧，即引擎所读）；规则的参数取默认值，
 * 再由调用方给的值覆盖。参数相同（调用方给出的键值都相等）的条目视为同一条。
 */
object AlertRules {

    /**
     * The "add alert" panel (the rule's alert form) over the screen in front, preset with the given values; the alert is
     * stored only by the panel's own button. Returns "ok" once saved, "quota" when the panel closes at the bundle's alert
     * limit, else "cancel"; null when no screen is in front to show it.
     */
    suspend fun install(bundleId: String, ruleId: String, values: Map<String, String>): String? {
        val activity = XbApp.currentActivityRef?.get()?.takeUnless { it.isFinishing } ?: return null
        val rule = BundleRegistry.findRule(bundleId, ruleId) ?: return null
        val limitReached = AlertHistoryLoader.isAtInstanceLimit(bundleId)
        return suspendCoroutine { cont ->
            val dismissed = M4.m_2()
            val answered = M4.m_2()
            val answer = object : L4.l_2 { override fun g(p0: Any?): Any { cont.resume(p0 as String); return Unit } }
            AppHelper.showDialog(activity, 0, DeferredAction(dismissed, limitReached, answered, answer, 2),
                AlertFormBuilder(activity, rule, bundleId, WidgetHelpers.resolveLocale(activity), values, "action", limitReached, null,
                    dismissed, Ref.BooleanRef()) { _: Any? -> if (!answered.a) { answered.a = true; answer.g("ok") } }, 10)
        }
    }

    /** Removes the rule's instances whose params match the given ones; returns how many went. */
    @JvmStatic fun remove(context: Context, bundleId: String, ruleId: String, params: AlertRemoveParams?): Int {
        val matching = matching(JobStore.instances().values, bundleId, ruleId, params?.params)
        if (matching.isEmpty()) return 0
        // Each goes with its run state and arming.
        matching.forEach { JobStore.removeInstance(it.id) }
        WidgetRefreshScheduler.restartHeartbeatNow(context)
        return matching.size
    }

    /**
     * Skips the rule's matching instances until untilMillis; a skip already running longer is kept.
     * Returns how many instances were skipped.
     */
    @JvmStatic fun skip(context: Context, bundleId: String, ruleId: String, values: Map<String, String>?, untilMillis: Long): Int {
        val matching = matching(JobStore.instances().values, bundleId, ruleId, values)
        if (matching.isEmpty()) return 0
        for (instance in matching) {
            JobStore.updateRunState(instance.id) { state -> state.skipUntil = maxOf(state.skipUntil ?: 0L, untilMillis) }
        }
        return matching.size
    }

    private fun matching(
        instances: Collection<JobStore.JobInstance>, bundleId: String, ruleId: String, params: Map<String, Any?>?,
    ): List<JobStore.JobInstance> = instances.filter { instance ->
        instance.bundleKey == bundleId && instance.ruleId == ruleId &&
            (params == null || params.all { (key, value) -> value == null || instance.params[key] == value.toString() })
    }
}
