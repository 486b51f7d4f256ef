package cn.dalvovel.xbundleapp

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 清缓存完成后显示“已清除”文案，然后另起协程刷新存储占用。
 */
suspend fun MainActivity.updateStorageCleared(tv: TextView) {
    withContext(Dispatchers.IO) { StorageInfo.clearCacheDirs(applicationContext) }
    // This runs only after the IO clear has finished, back on the caller's context.
    tv.text = StringResources.localized(this, "mine.storage.cleared")
    // Launched separately so this returns without waiting for the size to be recomputed.
    scope.launch { updateStorageCached(tv) }  // 独立异步刷新文件大小
}
