/*
 * Sums the cache size on the IO dispatcher, then writes it into the given TextView as a short,
 * locale-formatted size.
 */
package cn.dalvovel.xbundleapp

import android.text.format.Formatter
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fileSizeCoroutine(view: TextView, activity: MainActivity) {
    val total = withContext(Dispatchers.IO) {
        activity.calculateCacheSize()
    }
    view.text = Formatter.formatShortFileSize(activity, total)
}
