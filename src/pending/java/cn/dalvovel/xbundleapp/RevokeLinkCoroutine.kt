package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext

internal suspend fun revokeLinkCoroutine(
    editor: WidgetEditor,
    params: Map<String, String>,
    entry: Map.Entry<String, String>,
) {
    try {
        // Only the revoke call runs on the IO dispatcher; the editor fields below are changed
        // after it returns, back on the caller's context.
        withContext(Dispatchers.IO) {
            editor.revokeLink(params, entry)
        }
        // A pending share for the revoked url is cleared so it cannot be offered again.
        if (editor.pendingShare?.second == params["url"]) {
            editor.pendingShare = null
        }
        val isCurrentReplica = editor.replicaUrl == params["url"]
        val activity = editor.activity
        if (isCurrentReplica) {
            editor.replica = null
            editor.replicaUrl = ""
            editor.replicaNotice = StringResources.get(activity, "dash.replica.revoked")
        }
        Toaster.show(activity, StringResources.get(activity, "dash.replica.revoked"))
    } catch (e: Exception) {
        editor.dispose.put(entry.key, StringResources.get(editor.activity, "dash.links.failed"))
    } finally {
        // This runs whether or not revoking threw, so the busy marker always clears and the screen
        // redraws.
        editor.busyKey = ""
        editor.render()
    }
}

/** revokeLinkCoroutine as the launch block RevokeShareAction builds. */
class RevokeLinkCoroutine(
    private val editor: WidgetEditor,
    private val params: Map<String, String>,
    private val entry: Map.Entry<String, String>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = revokeLinkCoroutine(editor, params, entry)
}
