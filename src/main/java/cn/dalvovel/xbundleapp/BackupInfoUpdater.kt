/*
 * Fills the backup screen's counters, data-size label and last-backup label from a backup preview
 * plus a stored timestamp. update() loads the preview off the main thread, then writes each view
 * only if the activity still has it, since the view references are nullable. Size text picks a
 * unit from the byte count and shrinks the unit with a span. The last-backup label shows today,
 * yesterday or a full date, and styles itself for dark or light mode.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.lifecycleScope
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 上次备份时间 + 统计显示更新。
 *
 * 打开时拉 [BackupManager.loadPreview] 拿 bundle / widget / estimateBytes 概览。
 *
 * `lastBackupAt` 来自 xb_backup SharedPreferences 的 last_backup_at = ms timestamp。
 *
 * 拉不到预览时直接返回，不刷新任何视图。
 */
internal class BackupInfoUpdater(
    private val activity: BackupActivity,
    private val darkMode: Boolean,
) {
    /**
     * The launch is tied to the activity's lifecycle. withContext returns to the main dispatcher,
     * so every view write below runs on the UI thread, and runCatching turns any load failure into
     * null.
     */
    fun update() {
        activity.lifecycleScope.launch {
            val preview = kotlinx.coroutines.withContext(Dispatchers.IO) {
                runCatching { BackupManager.loadPreview(activity.applicationContext) }.getOrNull()
            } ?: return@launch
            activity.bundlesStatView?.text = preview.bundles.toString()
            activity.cardsStatView?.text = preview.widgets.toString()
            // 大小: KB/MB 切换 + 简洁单位 + 0.6 倍单位缩放
            val (num, unit) = when {
                // Below 1024 bytes the size shows as a string resource with no unit. For example,
                // 1536 bytes gives "1.5" with KB, and 3145728 bytes gives "3.0" with MB.
                preview.dataBytes < 1024L -> Pair(StringResources.getString(activity, "backup.sizeTiny"), null)
                preview.dataBytes < 1024L * 1024L ->
                    Pair("%.1f".format(preview.dataBytes / 1024.0), "KB")
                else -> Pair("%.1f".format(preview.dataBytes / 1024.0 / 1024.0), "MB")
            }
            activity.dataStatView?.let { tv ->
                if (unit != null) {
                    val full = "$num $unit"
                    // The span starts at num.length, so it covers the space as well as the unit.
                    // In "1.5 KB" it runs from index 3 to 6.
                    val sp = android.text.SpannableString(full)
                    // 单位 span 缩小到数字的 0.6 倍
                    sp.setSpan(
                        android.text.style.RelativeSizeSpan(0.6f),
                        num.length,
                        full.length,
                        0,
                    )
                    tv.text = sp
                } else {
                    tv.text = num
                }
            }
            // lastBackupAt: 同步读
            val ts = activity.getSharedPreferences("xb_backup", Context.MODE_PRIVATE)
                .getLong("last_backup_at", 0L)
            activity.lastBackupView?.let { tv ->
                val dm = darkMode
                // A timestamp of 0 is the default when the key is absent, so it shows the
                // never-backed-up text.
                if (ts > 0L) {
                    val cal = Calendar.getInstance().apply { timeInMillis = ts }
                    val today = Calendar.getInstance()
                    val hhmm = java.text.SimpleDateFormat("HH:mm", Locale.US).format(Date(ts))
                    // The check compares calendar year and day-of-year, not a 24-hour window, so
                    // 23:50 last night still counts as yesterday at 00:10.
                    tv.text = if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                        && cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                    ) {
                        String.format(StringResources.getString(activity, "backup.lastToday"), hhmm)
                    } else {
                        // Cloning leaves today unchanged. Subtracting a day on January 1 rolls
                        // back to December 31 of the previous year.
                        val yesterday = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
                        if (cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                            && cal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)
                        ) {
                            String.format(StringResources.getString(activity, "backup.lastYesterday"), hhmm)
                        } else {
                            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(ts))
                        }
                    }
                    // Each branch sets size, typeface and color, so a repeat update() fully
                    // overwrites the previous state's styling.
                    tv.textSize = 19f
                    tv.typeface = android.graphics.Typeface.DEFAULT_BOLD
                    tv.setTextColor(Color.parseColor(if (dm) "#F3F4F6" else "#0E1116"))
                } else {
                    tv.text = StringResources.getString(activity, "backup.lastNever")
                    tv.textSize = 16f
                    tv.typeface = android.graphics.Typeface.DEFAULT
                    tv.setTextColor(Color.parseColor(if (dm) "#8E939B" else "#6B7280"))
                }
            }
        }
    }
}
