package cn.dalvovel.xbundleapp

import java.time.LocalDate
import java.time.ZoneId

/** Day boundaries for alert skips (ActionDispatcher.alertSkip). */
object TimeUtils {
    /**
     * The last millisecond of today in the time zone [tz] (a rule's "tz", such as "Asia/Shanghai");
     * a missing or unknown zone uses the device's zone.
     */
    @JvmStatic
    fun endOfDay(tz: String?): Long {
        val zone = tz?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()
        return LocalDate.now(zone).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1
    }
}
