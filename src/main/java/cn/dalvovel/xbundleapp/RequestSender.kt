/*
 * Returns the status of the item's widget state, or "failed" if anything throws, including a null
 * context.
 */
package cn.dalvovel.xbundleapp

import android.content.Context

suspend fun RequestSender(
    context: Context?,
    item: BoardItem,
): String {
    return runCatching {
        CollapsibleSection.checkWidgetState(context!!, item.key(), item.params).status
    }.getOrDefault("failed")
}
