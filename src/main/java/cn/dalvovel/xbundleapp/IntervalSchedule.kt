/*
 * Works out when a scheduled rule should fire and how long to wait, from a string-keyed schedule
 * map with "interval", "at", "days", "cooldown", "tz" and "network" entries. Values are read
 * through toStringList and parsed by parseWindows and parseTimeOfDay. Each time-based method sets
 * a Calendar to now in the schedule's zone and asks findWindowValue for the interval seconds
 * active at that minute of day. shouldRun, nextDelay, nextTriggerTime and retryDelay build on that
 * number, while normalize, policyFor and clampIntervals raise short intervals before the schedule
 * is used. The object keeps no mutable state.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import com.bumptech.glide.c_2
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * 定时任务调度的计算函数。
 * interval/at 按 schedule 中 tz 指定的时区（缺省为本机时区）的当地时间解释。
 */
object IntervalSchedule {

    /** 取最小的非空延迟加 50ms，限制在 500..10000ms；全为空时返回 10000ms。 */
    @JvmStatic fun clampedDelay(delays: List<Long?>): Long {
        // Nulls are dropped and Long.MAX_VALUE counts as having no delay. For example, [null, 40]
        // gives 40 + 50 = 90, which is raised to 500, and [20000] is cut to 10000.
        val valid = delays.filterNotNull()
        val m = valid.minOrNull()
        if (m == null || m == Long.MAX_VALUE) return 10000L
        return minOf(10000L, maxOf(500L, m + 50L))
    }

    /** 指数退避：30s * 2^(attempt-1)（指数最多 20），不超过当前 interval 秒数，无 interval 时不超过 30 分钟。 */
    @JvmStatic fun retryDelay(attempt: Int, now: Long, schedule: Map<String, Any?>?): Long {
        // An attempt below 1 counts as 1. The exponent is capped at 20, so the shift stays well
        // inside Long; attempt 3 gives a shift of 2, which is 120000 ms.
        val capped = if (kotlin.math.max(1, attempt) - 1 > 20) 20 else kotlin.math.max(1, attempt) - 1
        val backoff = 30000L shl capped
        val rem = if (schedule != null) {
            val calendar = Calendar.getInstance()
            val tz = schedule["tz"] as? String
            if (tz != null) calendar.timeZone = TimeZone.getTimeZone(tz)
            calendar.timeInMillis = now
            // This is the interval in seconds active at now in the schedule's zone, or 0 when no
            // interval applies.
            findWindowValue(toStringList(schedule["interval"]), calendar)
        } else {
            0
        }
        // With an interval of 60, the ceiling is 60000, so attempt 3 returns 60000 instead of
        // 120000.
        val ceiling = if (rem > 0) rem * 1000L else 1800000L
        return minOf(backoff, ceiling)
    }

    /** network 为空列表时返回 true。 */
    @JvmStatic fun hasEmptyNetwork(schedule: Map<String, Any?>?): Boolean {
        val n = schedule?.get("network")
        // A missing or non-list network value gives false.
        return n is List<*> && n.isEmpty()
    }

    /** 非 Pro 且非自动时，把 1..299 秒的 interval（含带 @ 的条目）提到 300 秒。 */
    @JvmStatic fun clampIntervals(ctx: Context, schedule: Map<String, Any?>?, isAuto: Boolean): Map<String, Any?>? {
        // When there is nothing to raise, the caller gets back the same map instance.
        if (EntitlementManager.isProActive(ctx) || isAuto || schedule == null || schedule["interval"] == null) return schedule
        val list = toStringList(schedule["interval"])
        var changed = false
        val clamped = list.map { item ->
            var it = item
            val atIdx = it.indexOf('@')
            if (atIdx >= 0) {
                val digits = parseDigits(it.substring(atIdx + 1))
                // parseDigits returns -1 for non-digits, so malformed seconds and 0 are left
                // alone. "08:00-09:00@60" becomes "08:00-09:00@300" and keeps its time range.
                if (digits in 1..299) {
                    it = it.substring(0, atIdx) + "@300"
                    changed = true
                }
                // Windowed entries never fall through to the bare-number check below.
                return@map it
            }
            val digits = parseDigits(it)
            if (digits in 1..299) {
                // A bare "120" becomes "300", while "0" and "600" stay as they are.
                it = 300.toString()
                changed = true
            }
            it
        }
        if (!changed) return schedule
        // A new HashMap is built, so the caller's map is left unchanged.
        val out = HashMap(schedule)
        out["interval"] = clamped
        return out
    }

    /**
     * 判断当前是否应触发：先检查 cooldown（秒），再按 interval 与 at 判断。
     * 没有 interval 和 at 时，只在从未运行过时触发。
     */
    @JvmStatic fun shouldRun(schedule: Map<String, Any?>?, lastRunMs: Long?, now: Long, lastAttemptMs: Long?): Boolean {
        if (schedule != null) {
            val cooldown = when (val c = schedule["cooldown"]) {
                is Number -> {
                    // Fractional seconds are truncated by toInt. NaN, infinity and values of zero
                    // or below mean no cooldown.
                    val d = c.toDouble()
                    if (!d.isInfinite() && !d.isNaN() && d > 0.0) d.toInt() else 0
                }
                is String -> {
                    val s = c.trim()
                    // Only plain digit strings count; "-5" or "1.5" give no cooldown.
                    if (Pattern.compile("^\\d+$").matcher(s).matches()) maxOf(0, s.toInt()) else 0
                }
                else -> 0
            }
            // This is measured from the last attempt, not the last successful run, so a failed
            // attempt also holds off retries. With a cooldown of 60 and an attempt 30 s ago, the
            // result is false.
            if (cooldown > 0 && lastAttemptMs != null && now - lastAttemptMs < cooldown * 1000L) return false
        }
        if (schedule == null || (schedule["interval"] == null && schedule["at"] == null)) {
            // A schedule with neither interval nor at fires exactly once, on the first check.
            return lastRunMs == null
        }
        if (lastRunMs == null) return true
        val elapsed = now - lastRunMs
        // A rule never fires again within 3 s of its last run, whatever its interval.
        if (elapsed < 3000L) return false
        val calendar = Calendar.getInstance()
        val tz = schedule["tz"] as? String
        if (tz != null) calendar.timeZone = TimeZone.getTimeZone(tz)
        calendar.timeInMillis = now
        val rem = findWindowValue(toStringList(schedule["interval"]), calendar)
        // With an interval of 300 and 301000 ms elapsed, the rule fires without looking at the at
        // times.
        if (rem > 0 && elapsed >= rem * 1000L) return true
        val ats = toStringList(schedule["at"])
        if (ats.isEmpty()) return false
        val days = parseDays(schedule["days"])
        // 每个 at 向前最多找 8 天，取最近一次已过去且符合 days 的时刻
        var lastSlot: Long? = null
        for (t in ats) {
            val minutes = parseTimeOfDay(t) ?: continue
            // Looking back eight days (0..7) covers a full week, so even a single allowed weekday
            // is found.
            for (back in 0 until 8) {
                val cal = calendar.clone() as Calendar
                cal.timeInMillis = now
                cal.set(Calendar.HOUR_OF_DAY, minutes / 60)
                cal.set(Calendar.MINUTE, minutes % 60)
                cal.set(Calendar.SECOND, 0)
                cal.set(Calendar.MILLISECOND, 0)
                // The clock time is set first and the day is shifted afterwards, all in the
                // schedule's zone.
                cal.add(Calendar.DAY_OF_YEAR, -back)
                val slot = cal.timeInMillis
                // A slot later today than now is skipped, and the search moves to the previous
                // day.
                if (slot > now) continue
                // A null days value means every weekday is allowed.
                if (days != null && weekdays[cal.get(Calendar.DAY_OF_WEEK) - 1] !in days) continue
                if (lastSlot == null || slot > lastSlot) lastSlot = slot
                break
            }
        }
        // The rule fires when its last run came before the most recent past slot. With at "09:00",
        // now 09:05 and the last run yesterday at 09:01, this is true.
        return lastSlot != null && lastRunMs < lastSlot
    }

    /** 距离下次按 interval 触发的剩余毫秒数；未运行过且有 interval/at 时为 0，没有 interval/at 或无可用 interval 时返回 null。 */
    @JvmStatic fun nextDelay(schedule: Map<String, Any?>?, sinceMs: Long?, now: Long): Long? {
        val hasInterval = schedule != null && schedule["interval"] != null
        val hasAt = schedule != null && schedule["at"] != null
        val isManual = !hasInterval && !hasAt
        if (sinceMs == null) {
            // A schedule that has never run is due immediately (0). A schedule with neither
            // interval nor at has no next time.
            return if (isManual) null else 0L
        }
        if (isManual) return null
        val calendar = Calendar.getInstance()
        // The !! cannot fail, because isManual is false only when schedule is non-null.
        val tz = schedule!!["tz"] as? String
        if (tz != null) calendar.timeZone = TimeZone.getTimeZone(tz)
        calendar.timeInMillis = now
        val rem = findWindowValue(toStringList(schedule["interval"]), calendar)
        // A schedule with only at times gives null here, because only intervals are counted.
        if (rem <= 0) return null
        // The 3 s floor matches shouldRun's minimum gap. With an interval of 60 and a last run 20
        // s ago, the result is 40000; an overdue run gives 0.
        return Math.max(0L, maxOf(rem * 1000L, 3000L) + sinceMs - now)
    }

    /**
     * 返回下一个"理想触发墙钟"（ms epoch），不早于 now + minDelayMs。
     * schedule 为空时返回 now + max(minDelayMs, 1 小时)。
     */
    @JvmStatic fun nextTriggerTime(schedule: Map<String, Any?>?, now: Long, minDelayMs: Long): Long {
        // A null or empty schedule gives the later of minDelayMs and one hour, added to now.
        if (schedule == null || schedule.isEmpty()) return maxOf(minDelayMs, 3600000L) + now
        val calendar = Calendar.getInstance()
        val tz = schedule["tz"] as? String
        if (tz != null) calendar.timeZone = TimeZone.getTimeZone(tz)
        calendar.timeInMillis = now

        val candidates = ArrayList<Long>()

        // 1) interval："秒" 或 "HH:MM-HH:MM@秒"
        val sources = toStringList(schedule["interval"])
        val rem = findWindowValue(sources, calendar)
        if (rem > 0) {
            // When a window is active, the next trigger counts from now, not from the last run.
            candidates.add(now + rem * 1000L)
        } else {
            // 当前没有命中时，取下一个窗口的开始时刻
            var intervalNext: Long? = null
            for (src in sources) {
                val atIdx = src.indexOf('@')
                if (atIdx < 0) continue
                val whole = src.substring(0, atIdx)
                // The seconds must parse as a plain integer with no spaces; anything else is
                // skipped by the check below.
                val digits = src.substring(atIdx + 1).toIntOrNull() ?: 0
                if (digits <= 0) continue
                val dashIdx = whole.indexOf('-')
                // Bare numbers and entries without a range never supply a window start.
                if (dashIdx < 0) continue
                val start = parseTimeOfDay(whole.substring(0, dashIdx))
                if (start == null) continue
                val cal = calendar.clone() as Calendar
                cal.timeInMillis = now
                cal.set(Calendar.HOUR_OF_DAY, start / 60)
                cal.set(Calendar.MINUTE, start % 60)
                cal.set(Calendar.SECOND, 0)
                cal.set(Calendar.MILLISECOND, 0)
                var startMs = cal.timeInMillis
                // A window start that has already passed today moves to tomorrow. At 10:00,
                // "08:00-09:00@60" gives tomorrow at 08:00.
                if (startMs <= now) startMs += 86400000L
                if (intervalNext == null || startMs < intervalNext) intervalNext = startMs
            }
            if (intervalNext != null) candidates.add(intervalNext)
        }

        // 2) at："HH:MM"，取下一次到达的时刻
        val ats = toStringList(schedule["at"])
        if (ats.isNotEmpty()) {
            var atDaily: Long? = null
            for (t in ats) {
                val minutes = parseTimeOfDay(t) ?: continue
                val cal = calendar.clone() as Calendar
                cal.timeInMillis = now
                cal.set(Calendar.HOUR_OF_DAY, minutes / 60)
                cal.set(Calendar.MINUTE, minutes % 60)
                cal.set(Calendar.SECOND, 0)
                cal.set(Calendar.MILLISECOND, 0)
                var t2 = cal.timeInMillis
                // Each at time that has passed moves to the same time tomorrow. The days field is
                // not consulted here.
                if (t2 <= now) t2 += 86400000L
                if (atDaily == null || t2 < atDaily) atDaily = t2
            }
            if (atDaily != null) candidates.add(atDaily)
        }

        // The soonest candidate is taken, whether it comes from an interval or an at time.
        val target = candidates.minOrNull()
        // With no candidate, the next trigger is one hour ahead. The result is never earlier than
        // now + minDelayMs.
        return maxOf(target ?: (3600000L + now), now + minDelayMs)
    }

    /**
     * Null list items are dropped and a single value becomes a one-element list, so 300 and
     * ["300"] read the same.
     */
    @JvmStatic fun toStringList(v: Any?): List<String> = when (v) {
        is List<*> -> v.mapNotNull { it?.let { item -> toPlainString(item) } }
        null -> emptyList()
        else -> listOf(toPlainString(v))
    }

    /** 整数值的浮点数去掉小数部分，其他转字符串。 */
    @JvmStatic fun toPlainString(v: Any): String {
        // A whole Double such as 300.0 becomes "300". The 1e15 bound keeps very large values on
        // the toString path.
        if (v is Double && !v.isInfinite() && !v.isNaN() && v == kotlin.math.floor(v) && kotlin.math.abs(v) < 1e15) {
            return v.toLong().toString()
        }
        if (v is Float && !v.isInfinite() && !v.isNaN() && v == kotlin.math.floor(v.toDouble()).toFloat()) {
            return v.toLong().toString()
        }
        return v.toString()
    }

    /** 去掉首尾空白后仅为数字 ^\d+$ 时返回其值，其他返回 -1。 */
    @JvmStatic fun parseDigits(s: String): Int {
        val t = s.trim()
        // Signs, decimals and inner spaces are rejected, so "+5" gives -1.
        if (!Pattern.compile("^\\d+$").matcher(t).matches()) return -1
        // Digit strings too long for Int also give -1.
        return t.toIntOrNull() ?: -1
    }

    /** 返回当前时刻命中的窗口秒数；没有窗口命中时取第一条非窗口条目，都没有返回 0。 */
    @JvmStatic fun findWindowValue(intervals: List<String>, calendar: Calendar): Int {
        val entries = parseWindows(intervals)
        // This is the minute of the day in the calendar's zone, from 0 to 1439.
        val minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        return lookupWindowValue(entries, minute)
    }

    /** 按一天中的分钟数在解析后的条目中查找秒数。 */
    @JvmStatic fun lookupWindowValue(entries: List<IntervalEntry>, minute: Int): Int {
        var firstPositive = -1
        for (e in entries) {
            if (e.window) {
                // When from equals to, the window never matches.
                val inWindow = if (e.from <= e.to) {
                    minute >= e.from && minute < e.to
                } else {
                    // A window that crosses midnight wraps around. For "22:00-06:00", from is 1320
                    // and to is 360, so minute 60 is inside it.
                    minute >= e.from || minute < e.to
                }
                // The first matching window in list order wins.
                if (inWindow) return e.seconds
            } else if (firstPositive < 0) {
                firstPositive = e.seconds
            }
        }
        // The fallback is the first bare entry even when it is 0, which makes the result 0.
        return if (firstPositive < 0) 0 else firstPositive
    }

    /** 返回第一个正的 interval 秒数（含窗口条目）。 */
    @JvmStatic fun firstPositiveInterval(schedule: Map<String, Any?>?): Int? {
        // Window entries count here regardless of the current time.
        val entries = parseWindows(toStringList(schedule?.get("interval")))
        val l = entries.map { it.seconds }
        return l.filter { it > 0 }.firstOrNull()
    }

    /**
     * 解析 interval 条目："HH:MM-HH:MM@秒" 为窗口条目，纯数字为非窗口条目，其余丢弃。
     */
    @JvmStatic fun parseWindows(sources: List<String>): ArrayList<IntervalEntry> {
        val result = ArrayList<IntervalEntry>()
        for (raw in sources) {
            val atIdx = raw.indexOf('@')
            if (atIdx >= 0) {
                val whole = raw.substring(0, atIdx)
                val secondsStr = raw.substring(atIdx + 1).trim()
                val sec = when {
                    secondsStr.matches(Regex("^\\d+$")) -> secondsStr.toInt()
                    else -> -1
                }
                val dashIdx = whole.indexOf('-')
                // A dash at position 0 or non-digit seconds drops the whole entry.
                if (dashIdx > 0 && sec >= 0) {
                    val a = parseTimeOfDay(whole.substring(0, dashIdx))
                    if (a != null) {
                        val b = parseTimeOfDay(whole.substring(dashIdx + 1))
                        if (b != null) {
                            result.add(IntervalEntry(a, b, sec, true))
                        }
                    }
                }
                continue
            }
            val s = raw.trim()
            val sec = when {
                s.matches(Regex("^\\d+$")) -> s.toInt()
                else -> -1
            }
            if (sec >= 0) {
                // from and to carry no meaning for bare entries.
                result.add(IntervalEntry(0, 0, sec, false))
            }
        }
        return result
    }

    /** 与 Calendar.DAY_OF_WEEK - 1 对应的星期缩写。 */
    @JvmField val weekdays = listOf("sun", "mon", "tue", "wed", "thu", "fri", "sat")

    /** 解析 days 字段，返回合法的星期缩写集合，为空时返回 null。 */
    @JvmStatic fun parseDays(v: Any?): Set<String>? {
        val raw = when (v) {
            is List<*> -> v.map { it.toString() }
            null -> emptyList()
            else -> listOf(v.toString())
        }.map { it.trim().lowercase() }
        val set = raw.filter { it in weekdays }.toSet()
        // An empty set becomes null, which callers read as no day restriction.
        return if (set.isEmpty()) null else set
    }

    /** 解析 "HH:MM" 为一天中的分钟数，格式不对返回 null。 */
    @JvmStatic fun parseTimeOfDay(s: String): Int? {
        val colon = s.indexOf(':')
        if (colon < 0) return null
        val h = parseDigits(s.substring(0, colon))
        val m = parseDigits(s.substring(colon + 1))
        // Both sides must be plain digits; "9:5" gives 545.
        if (h < 0 || m < 0) return null
        return h * 60 + m
    }

    /** A rule's schedule as read by shouldRun/nextTriggerTime: string keys, intervals held to the non-Pro floor. */
    @JvmStatic fun normalize(schedule: Map<*, *>?): Map<String, Any?>? {
        if (schedule == null) return null
        val out = LinkedHashMap<String, Any?>()
        // Null keys are dropped and the others are stringified. LinkedHashMap keeps their order.
        for ((k, v) in schedule) if (k != null) out[k.toString()] = v
        // Without an app context, the schedule is returned without raising short intervals.
        val ctx = XbApp.appContext ?: return out
        return clampIntervals(ctx, out, false)
    }

    /** A card's or banner's refresh policy: its refresh spec, intervals held to the non-Pro floor unless the bundle is a priority one. */
    @JvmStatic fun policyFor(ctx: Context, refreshSpec: Map<*, *>?, priority: Boolean): Map<String, Any?>? {
        val spec = refreshSpec?.entries?.associate { (k, v) -> k.toString() to v } ?: return null
        // priority is passed as isAuto, so priority bundles skip the 300-second floor.
        return clampIntervals(ctx, spec, priority)
    }

    /**
     * The level an alert goes out at: the instance's own level, else the rule's, else normal;
     * held to the package's maxLevel, and urgent becomes normal once 5 urgent alerts went out today.
     */
    @JvmStatic fun resolveLevel(instanceLevel: String?, urgentSent: Int, ruleLevel: String?, maxLevel: String?): String {
        val wanted = RuleNormalizer.levelOrFallback(instanceLevel, RuleNormalizer.levelOrFallback(ruleLevel, "normal"))
        val level = RuleNormalizer.clampLevel(wanted, maxLevel)
        // The cap of five urgent alerts is checked after the maxLevel clamp, so it applies only to
        // a level that is still urgent.
        return if (level == "urgent" && urgentSent >= 5) "normal" else level
    }

    /** The variable names a condition expression reads as ${name}. */
    @JvmStatic fun referencedVars(expression: String): Set<String> {
        val out = LinkedHashSet<String>()
        // Spaces inside the braces are trimmed. Names cannot contain braces, $ or whitespace.
        val m = Pattern.compile("\\$\\{\\s*([^{}$\\s]+)\\s*\\}").matcher(expression)
        // Repeated names are kept once, in the order first seen.
        while (m.find()) out.add(m.group(1)!!)
        return out
    }
}
