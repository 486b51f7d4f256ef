/*
 * Runs an entry's actions on its page, passing the entry id as the only parameter.
 */
package cn.dalvovel.xbundleapp

/** 调用 [XPage.runActions]，参数附带条目 id。 */
internal class EntryRequestCoroutine(
    private val page: XPage,
    private val key: Any?,
    private val entry: EntryRecord,
) {
    suspend fun invokeSuspend() {
        page.runActions(key, entry.actions, mapOf("id" to entry.id))
    }
}
