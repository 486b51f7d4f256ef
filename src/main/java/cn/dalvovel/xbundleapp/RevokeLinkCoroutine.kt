/*
 * Revokes one replica share link for a DashReplicaScreen. The revocation step runs on the IO
 * dispatcher, and afterwards the screen's state is cleared where it still points at the revoked
 * URL. The wrapper class lets the function be used as a coroutine launch block.
 */
package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext

internal suspend fun revokeLinkCoroutine(
    editor: DashReplicaScreen,
    params: Map<String, String>,
    entry: Map.Entry<String, String>,
) {
    try {
        withContext(Dispatchers.IO) {
            RevokeShareContinuation(editor, params, entry, null).j(Unit)
        }
        // Both checks compare against params["url"], so only state that refers to this exact link
        // is cleared.
        if (editor.shareLink?.second == params["url"]) {
            editor.shareLink = null
        }
        val isCurrentReplica = editor.shareUrl == params["url"]
        val activity = editor.activity
        if (isCurrentReplica) {
            editor.resultBitmap = null
            editor.shareUrl = ""
            editor.errorMessage = StringResources.get(activity, "dash.replica.revoked")
        }
        Toaster.show(activity, StringResources.get(activity, "dash.replica.revoked"))
    } catch (e: Exception) {
        // A failure is stored per link under entry.key rather than rethrown, so the screen can
        // show it next to that link.
        editor.linkErrors.put(entry.key, StringResources.get(editor.activity, "dash.links.failed"))
    } finally {
        // This runs on success and on failure, so the busy marker is cleared and the screen is
        // redrawn in every case.
        editor.revokingLinkId = ""
        editor.render()
    }
}

/** revokeLinkCoroutine as the launch block RevokeShareAction builds. */
class RevokeLinkCoroutine(
    private val editor: DashReplicaScreen,
    private val params: Map<String, String>,
    private val entry: Map.Entry<String, String>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = revokeLinkCoroutine(editor, params, entry)
}
