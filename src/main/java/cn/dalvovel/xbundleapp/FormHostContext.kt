package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import java.util.UUID
import kotlin.coroutines.resume

/**
 * A route's xpage ([root]) or html page ([html]) opened by BundleNavigator.routePage in "sheet" or
 * "dialog" [mode]: it opens in the floating result page, a translucent window over [activity],
 * and [cont] gets the page's result, or null once it closes without one.
 */
internal object FormHostContext {
    @JvmStatic
    fun show(
        activity: Activity,
        cont: CancellableContinuation<Any?>,
        root: Map<*, *>?,
        bundle: BundleInfo,
        params: Map<String, Any?>,
        html: String?,
        mode: String,
        navigator: BundleNavigator,
    ) {
        if (activity.isFinishing || activity.isDestroyed) {
            if (cont.isActive) cont.resume(null)
            return
        }
        val id = UUID.randomUUID().toString()
        val result = CompletableDeferred<Any?>()
        SharedCaches.requests[id] = NavRequest(bundle, root, html, params, "none", mode == "sheet")
        SharedCaches.results[id] = result
        result.invokeOnCompletion { error ->
            if (cont.isActive) cont.resume(if (error == null) result.getCompleted() else null)
        }
        cont.invokeOnCancellation {
            SharedCaches.requests.remove(id)
            SharedCaches.results.remove(id)?.complete(null)
        }
        val intent = Intent(activity, XForResultPageFloatingActivity::class.java).putExtra("xForResultReqId", id)
        PageSupport.applyLaunchOptions(activity, intent)
        activity.startActivity(intent)
    }
}
