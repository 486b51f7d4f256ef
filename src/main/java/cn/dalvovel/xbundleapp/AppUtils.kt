package cn.dalvovel.xbundleapp

import android.content.Context
import android.os.Build

/** Small app-wide helpers of the feedback sheet. */
object AppUtils {
    /**
     * The one-line device summary shown under the diagnostics switch, naming what the attached
     * diagnostics describe: "Android 14 · Google Pixel 7 · 1.2.0".
     */
    @JvmStatic fun deviceSummary(ctx: Context): String {
        val model = listOf(Build.MANUFACTURER, Build.MODEL).filter { !it.isNullOrBlank() }.joinToString(" ")
        val version = runCatching { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }.getOrNull()
        return listOf("Android ${Build.VERSION.RELEASE}", model, version.orEmpty())
            .filter { it.isNotBlank() }
            .joinToString(" · ")
    }
}
