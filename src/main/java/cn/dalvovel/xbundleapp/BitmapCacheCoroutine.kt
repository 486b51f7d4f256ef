/*
 * Loads an item's bitmap on the IO dispatcher, caches it under the item's key, then relays out the
 * canvas unless in history mode.
 */
package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun cacheBitmap(editor: DashReplicaScreen, item: DashItem) {
    val result = withContext(Dispatchers.IO) { loadBitmap(editor, item) }
    result?.let { editor.snapshots.put(item.key(), it) }
    if (!editor.historyMode) editor.layoutCanvas()
}
