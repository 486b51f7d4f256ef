/*
 * Clears the cache directories off the main thread, then shows the cleared label and starts a
 * storage-size refresh. StorageClearedUpdater is the coroutine block that runs this for one
 * TextView.
 */
package cn.dalvovel.xbundleapp

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The clear-storage job ClearStorageAction launches: runs [updateStorageCleared]. */
class StorageClearedUpdater(private val tv: TextView, private val activity: MainActivity, @Suppress("UNUSED_PARAMETER") completion: Any?) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = activity.updateStorageCleared(tv)
}

/**
 * 清缓存完成后显示“已清除”文案，然后另起协程刷新存储占用。
 */
suspend fun MainActivity.updateStorageCleared(tv: TextView) {
    withContext(Dispatchers.IO) { StorageInfo.clearCacheDirs(applicationContext) }
    tv.text = StringResources.localized(this, "mine.storage.cleared")
    // This is launched in the activity's scope, so this function returns without waiting for the
    // refresh.
    scope.launch { updateStorageCached(tv) }  // 独立异步刷新文件大小
}
