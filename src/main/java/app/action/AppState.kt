package app.action

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import cn.dalvovel.xbundleapp.CredentialStatusResolver
import cn.dalvovel.xbundleapp.DataBundleSource
import cn.dalvovel.xbundleapp.HostData
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** How a toast of the flow looks. */
enum class ToastStyle { info, success, warning, error }

/**
 * The state of one flow's host that the actions use: its ui (status overlay and toasts), the
 * credential resolver and the host's identity, the refresh request, the time limit and its pause.
 */
class AppState(val context: ActionContext) {

    /** The flow's identity towards its host: the application context and the data bundle it runs for. */
    class HostInfo(val host: HostData?, val dataBundleId: String?)

    /** The flow's ui on the main thread: the status overlay and toasts. */
    inner class UiHost {
        val handler = Handler(Looper.getMainLooper())
        val overlay = StatusOverlay()

        fun showToast(message: String, style: ToastStyle) {
            val ctx = hostData.host?.context ?: return
            Toast.makeText(ctx, message, if (style == ToastStyle.error) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }

        /** Shows the loader over the resumed activity (ActivityTracker). */
        fun updateLoading(state: State) {
            val activity = ActivityTracker.currentActivity?.get()
            val frame = activity?.findViewById<android.widget.FrameLayout>(android.R.id.content)
            if (frame != null) overlay.show(frame, state) else overlay.showState(state)
        }
    }

    inner class Ui {
        val host = UiHost()
    }

    /** The flow's time limit: [expired] once it ran out. */
    class Timeout {
        @JvmField val expired = AtomicBoolean(false)
    }

    fun interface TimeoutListener {
        fun onTimeout()
    }

    val lock = ReentrantLock()
    var refreshRequested = false

    /** Told when an action asks the host to refresh (force: also what is cached). */
    var refreshListener: ((Boolean) -> Unit)? = null

    var credentialResolver: CredentialStatusResolver? = null

    val hostData: HostInfo by lazy {
        val host = primaryProviderLock.withLock { ActionContext.primaryProvider }?.a() as? HostData
        HostInfo(host, (context.source as? DataBundleSource)?.bundleId)
    }

    val ui: Ui by lazy { Ui() }

    /** The tasks TaskRunner runs, and the background tasks the cleanup job watches. */
    val tasks = TaskBook()
    val taskRegistry = TaskRegistry()

    val timeout = Timeout()
    var timeoutListener: TimeoutListener? = null

    val pauseLock = ReentrantLock()
    var pausedMillis = 0L
    var pausedSince: Long? = null

    /** The last error an action reported without failing. */
    @Volatile var lastError: ActionError? = null

    fun refresh(force: Boolean) {
        val listener = lock.withLock {
            refreshRequested = false
            refreshListener
        }
        listener?.invoke(force)
    }

    /** Ends the loader: with [message] shown for [durationSec] seconds first, or at once. */
    fun hideLoading(message: State?, durationSec: Double) {
        val host = ui.host
        host.handler.post {
            if (message == null) {
                host.overlay.hide(true)
            } else {
                host.updateLoading(message)
                val task = Runnable { host.overlay.hide(true) }
                host.overlay.hideTask = task
                host.handler.postDelayed(task, (durationSec * 1000).toLong())
            }
        }
    }

    companion object {
        private val primaryProviderLock get() = ActionContext.primaryProviderLock

        /** How finished and stuck tasks are cleaned up. */
        @JvmField val configLock = ReentrantLock()
        @JvmField var config = CacheCleanRule()

        /** The credential resolver's provider is the one the app publishes (ActionContext.secondaryProvider). */
        val credentialLock: ReentrantLock get() = ActionContext.secondaryProviderLock
        val credentialProvider: L4.a_2? get() = ActionContext.secondaryProvider
    }
}
