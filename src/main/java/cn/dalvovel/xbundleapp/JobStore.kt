/*
 * Keeps every job collection as a Gson JSON string under its own key in a single SharedPreferences
 * file. The collections are instances, run state, the static arming index, per-package prefs,
 * quota, task runs and alert history. Each getter parses the whole collection afresh, and each
 * save rewrites that whole key with apply(). A change lasts only if the caller passes the edited
 * map back to the matching save. The companion object does not touch these preferences: every
 * static call goes to AlertHistoryLoader.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** Job 持久化：条目、运行状态、静态排程索引、逐包偏好、配额账本、任务运行痕与告警历史，
 *  各以 Gson JSON 存入同一份 SharedPreferences。
 *  - 逐包偏好 {maxLevel, tasksEnabled}
 *  - 告警历史（AlertHistoryEntry），firedAt 降序
 *  - 配额账本 {day, sent, urgent, dropped}
 *  - 条目 {id→JobInstance}、运行状态 {id→JobRunState}
 */
class JobStore(private val ctx: Context) {

    /**
     * Every parameter has a default, so Kotlin generates a no-arg constructor. Gson uses it, and
     * fields missing from stored JSON keep these defaults rather than ending up null.
     */
    data class JobInstance(
        var id: String = "", var bundleKey: String = "", var ruleId: String = "",
        var kind: String = "static",
        var params: MutableMap<String, String> = mutableMapOf(),
        var enabled: Boolean = true, var level: String? = null,
        var days: MutableList<String>? = null,
        var createdAt: Long = 0L,
        var origin: String = "manage",
        var deliver: String = "origin",
        var originDevice: String? = null)

    /**
     * A fresh state with null timestamps and a zero unknownStreak stands for an instance that has
     * no recorded evaluation yet.
     */
    data class JobRunState(
        var lastEvalAt: Long? = null, var lastEvalSource: String? = null,
        var lastResult: String? = null,
        var lastFiredAt: Long? = null, var lastOkAt: Long? = null,
        var unknownStreak: Int = 0, var lastError: String? = null,
        var flaggedAt: Long? = null, var skipUntil: Long? = null,
        var recipe: JobRecipe.State? = null)

    /** 静态排程条目的索引：该条已排程的触发集、locale 与产物 gen。 */
    data class StaticArming(
        var fires: MutableList<StaticFire> = mutableListOf(),
        var locale: String = "", var gen: String = "", var level: String = "normal")
    /**
     * Every field has a default, so a fire stored without handle or sysId still parses.
     */
    data class StaticFire(var at: Long = 0L, var sysId: String = "", var handle: String? = null)

    /**
     * With no stored entry for a package, callers that create a default get maxLevel "urgent" and
     * tasks enabled.
     */
    data class JobPackagePrefs(var maxLevel: String = "urgent", var tasksEnabled: Boolean = true)
    /**
     * All three counters start at zero, and day starts as an empty string.
     */
    data class JobQuota(var day: String = "", var sent: Int = 0, var urgent: Int = 0, var dropped: Int = 0)

    /** 告警历史一条。 */
    data class AlertHistoryEntry(
        var id: String = "", var instanceId: String = "", var bundleKey: String = "",
        var ruleId: String = "", var firedAt: Long = 0, var source: String = "alarm",
        var title: String = "", var body: String? = null, var imagePath: String? = null,
        var level: String = "normal", var channel: String = "system", var readAt: Long? = null)

    /**
     * Every key this class reads or writes lives in this one preferences file, opened in private
     * mode.
     */
    private val p = ctx.getSharedPreferences(Spec.JOB_PREF, Context.MODE_PRIVATE)
    private val gson = Gson()

    // Gson 反序列化用的具体类型
    private val tArmed = object : TypeToken<LinkedHashMap<String, StaticArming>>() {}.type
    private val tHistory = object : TypeToken<ArrayList<AlertHistoryEntry>>() {}.type
    /**
     * These are LinkedHashMap tokens, so Gson builds ordered, mutable maps and iteration follows
     * the stored JSON key order.
     */
    private val tInstances = object : TypeToken<LinkedHashMap<String, JobInstance>>() {}.type
    private val tPrefs = object : TypeToken<LinkedHashMap<String, JobPackagePrefs>>() {}.type
    private val tQuota = object : TypeToken<LinkedHashMap<String, JobQuota>>() {}.type
    private val tState = object : TypeToken<LinkedHashMap<String, JobRunState>>() {}.type
    private val tTasks = object : TypeToken<LinkedHashMap<String, ArrayList<TaskRun>>>() {}.type

    /**
     * Each call returns a newly parsed map, and editing it changes nothing stored until
     * saveInstances is called with it.
     */
    fun getInstances(): MutableMap<String, JobInstance> = json(Spec.JOB_KEY_INSTANCES, tInstances, mutableMapOf<String, JobInstance>())
    /**
     * This replaces the whole instance map. apply() updates the in-memory preferences at once, so
     * a following getInstances sees the new value before the disk write finishes.
     */
    fun saveInstances(m: MutableMap<String, JobInstance>) { p.edit().putString(Spec.JOB_KEY_INSTANCES, gson.toJson(m)).apply() }
    /** 某包的全部条目，按创建时间升序。 */
    fun instancesOf(bundleKey: String): List<JobInstance> =
        getInstances().values.filter { it.bundleKey == bundleKey }.sortedBy { it.createdAt }
    /**
     * Run state is keyed by the same id as the instance map.
     */
    fun getRunState(): MutableMap<String, JobRunState> = json(Spec.JOB_KEY_RUN_STATE, tState, mutableMapOf<String, JobRunState>())
    fun saveRunState(m: MutableMap<String, JobRunState>) { p.edit().putString(Spec.JOB_KEY_RUN_STATE, gson.toJson(m)).apply() }
    /** 静态排程索引：条目 id→{已排程触发集, 产物 gen}。 */
    fun getStatic(): MutableMap<String, StaticArming> = json(Spec.JOB_KEY_STATIC, tArmed, mutableMapOf<String, StaticArming>())
    fun saveStatic(m: MutableMap<String, StaticArming>) { p.edit().putString(Spec.JOB_KEY_STATIC, gson.toJson(m)).apply() }
    fun getPrefs(): MutableMap<String, JobPackagePrefs> = json(Spec.JOB_KEY_PREFS, tPrefs, mutableMapOf<String, JobPackagePrefs>())
    fun savePrefs(m: MutableMap<String, JobPackagePrefs>) { p.edit().putString(Spec.JOB_KEY_PREFS, gson.toJson(m)).apply() }
    fun getQuota(): MutableMap<String, JobQuota> = json(Spec.JOB_KEY_QUOTA, tQuota, mutableMapOf<String, JobQuota>())
    fun saveQuota(m: MutableMap<String, JobQuota>) { p.edit().putString(Spec.JOB_KEY_QUOTA, gson.toJson(m)).apply() }
    /** 记一条任务运行痕：新条插在最前，超过 JOB_TASK_RUN_CAP 的旧条丢弃。 */
    fun addTaskRun(id: String, entry: TaskRun) {
        // With the key absent, the chain falls through to an empty map, so the first run for any
        // id starts a new list.
        val m = p.getString(Spec.JOB_KEY_TASK_RUNS, null)
            ?.let { gson.fromJson<MutableMap<String, MutableList<TaskRun>>>(it, tTasks) }
            ?: mutableMapOf()
        // Runs are kept newest first. With a cap of 3, a fourth add leaves the three latest and
        // removes the oldest from the end.
        val list = m.getOrPut(id) { mutableListOf() }; list.add(0, entry)
        while (list.size > Spec.JOB_TASK_RUN_CAP) list.removeAt(list.size - 1)
        m[id] = list
        p.edit().putString(Spec.JOB_KEY_TASK_RUNS, gson.toJson(m)).apply()
    }
    /**
     * This returns a parsed copy for one id, or an empty list for an unknown id. Changing it is
     * not persisted.
     */
    fun getTaskRuns(id: String): MutableList<TaskRun> =
        p.getString(Spec.JOB_KEY_TASK_RUNS, null)
            ?.let { gson.fromJson<MutableMap<String, MutableList<TaskRun>>>(it, tTasks) }
            ?.get(id) ?: mutableListOf()
    /** 任务运行痕。 */
    data class TaskRun(
        var at: Long = 0, var source: String = "heartbeat", var result: String = "ok",
        var durationMs: Long = 0, var error: String? = null)

    fun getHistory(): MutableList<AlertHistoryEntry> = json(Spec.JOB_KEY_HISTORY, tHistory, mutableListOf<AlertHistoryEntry>())
    fun addHistory(e: AlertHistoryEntry) {
        val list = getHistory(); list.add(0, e)
        // sortByDescending is stable, so an entry with the same firedAt as an older one stays
        // ahead of it. For example, [300, 100] plus 200 becomes [200, 300, 100], then [300, 200,
        // 100].
        list.sortByDescending { it.firedAt }                     // 按 firedAt 降序
        // Trimming happens after sorting, so the smallest firedAt values are dropped. A new entry
        // with an old firedAt can be cut at once when the list is full.
        while (list.size > Spec.JOB_HISTORY_CAP) list.removeAt(list.size - 1)
        p.edit().putString(Spec.JOB_KEY_HISTORY, gson.toJson(list)).apply()
    }
    fun removeHistory(id: String) {
        // This removes every entry carrying that id, and rewrites the key even when nothing
        // matched.
        val list = getHistory(); list.removeAll { it.id == id }
        p.edit().putString(Spec.JOB_KEY_HISTORY, gson.toJson(list)).apply()
    }
    /**
     * This stores an empty JSON array instead of deleting the key, so getHistory parses it back as
     * an empty list.
     */
    fun clearHistory() { p.edit().putString(Spec.JOB_KEY_HISTORY, gson.toJson(mutableListOf<AlertHistoryEntry>())).apply() }


    /** The static side: the files under files/jobs that the evaluator, receivers and screens share (AlertHistoryLoader). */
    companion object {
        /**
         * Inside instance methods, the private properties with the same names take precedence, so
         * json() calls use the local TypeToken types rather than these.
         */
        @JvmField val tInstances: Type = AlertHistoryLoader.tInstances
        @JvmField val tState: Type = AlertHistoryLoader.tState
        /**
         * instancesType holds the same value as tInstances.
         */
        @JvmField val instancesType: Type = AlertHistoryLoader.tInstances
        @JvmField val armingMapType: Type = AlertHistoryLoader.tArmed

        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun instances(): MutableMap<String, JobInstance> = AlertHistoryLoader.loadInstances() as MutableMap<String, JobInstance>
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun armedType(): MutableMap<String, StaticArming> = AlertHistoryLoader.loadArmed() as MutableMap<String, StaticArming>
        @JvmStatic fun getArming(id: String): StaticArming? = AlertHistoryLoader.getArming(id)
        /**
         * getRecord and getArming make the same loader call.
         */
        @JvmStatic fun getRecord(id: String): StaticArming? = AlertHistoryLoader.getArming(id)
        @JvmStatic fun runState(id: String): JobRunState = AlertHistoryLoader.getRunState(id)
        /**
         * The update function's return value is typed Any? and is not used here.
         */
        @JvmStatic fun updateRunState(id: String, update: Function1<JobRunState, Any?>) = AlertHistoryLoader.updateRunState(id, update)
        @JvmStatic fun packagePrefs(bundleKey: String): JobPackagePrefs = AlertHistoryLoader.getPrefs(bundleKey)
        @JvmStatic fun setPackagePrefs(bundleKey: String, prefs: JobPackagePrefs) = AlertHistoryLoader.savePrefs(bundleKey, prefs)
        @JvmStatic fun removePackagePrefs(bundleKey: String) = AlertHistoryLoader.deletePrefs(bundleKey)
        @JvmStatic fun quota(bundleKey: String, now: Long): JobQuota = AlertHistoryLoader.getQuota(bundleKey, now)
        /**
         * Returns the loader's verdict on whether this package may spend quota at the given level.
         */
        @JvmStatic fun tryConsumeQuota(now: Long, bundleKey: String, level: String): Boolean = AlertHistoryLoader.tryConsumeQuota(now, bundleKey, level)
        @JvmStatic fun addAlertHistory(entry: AlertHistoryEntry) = AlertHistoryLoader.appendHistory(entry)
        @JvmStatic fun recordTaskRun(bundleKey: String, ruleId: String, run: TaskRun) = AlertHistoryLoader.appendTaskRun(bundleKey, ruleId, run)
        @JvmStatic fun removeInstance(id: String) = AlertHistoryLoader.deleteInstance(id)
        /**
         * removeJob and removeInstance both delete through the same loader call.
         */
        @JvmStatic fun removeJob(id: String) = AlertHistoryLoader.deleteInstance(id)
        @JvmStatic fun fileStore(name: String): LockedJsonFile = AlertHistoryLoader.jsonFile(name)
    }

    private fun <T> json(key: String, type: Type, fallback: T): T {
        // A missing key returns the fallback without parsing.
        val s = p.getString(key, null) ?: return fallback
        // A parse exception or a null parse result also yields the fallback, so unreadable stored
        // data reads as empty. The next save then overwrites that data.
        return try { gson.fromJson<T>(s, type) ?: fallback }
        catch (e: Exception) { fallback }
    }
}
