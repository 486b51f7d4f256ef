/*
 * Hosts one form session queued in XFormLauncher. In onCreate the activity takes its pending
 * request by the id in the intent, builds the ShellLayout, and registers a FragmentAttacher as the
 * page installer under the registry lock. It then opens the form on its own main-thread scope. The
 * result is delivered once: either the form's Map, or null from onDestroy. finish is intercepted
 * to play the shell's exit animation, and finishActivity does the real finish.
 */
package cn.dalvovel.xbundleapp

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.fragment.app.FragmentActivity
import app.contentref.ComponentRegistry
import app.contentref.TaggedSentinel
import app.form.FormPageFragment
import app.shell.ShellLayout
import formconfig.model.ContainerType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class XFormShellActivity : FragmentActivity() {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope; onDestroy cancels the whole
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var requestId: String? = null
    /**
     * Guards deliverResult so the waiting session completes only once.
     */
    private var resultDelivered = false
    /**
     * Set once the exit animation starts, so repeated finish calls don't start it again.
     */
    private var exiting = false
    private var layout: ShellLayout? = null
    private var container: FrameLayout? = null
    private var placeholder: View? = null
    private var pageInstaller: FragmentAttacher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rid = intent.getStringExtra("xformReqId")
        // Removing the request consumes it, so a second activity given the same id finds nothing
        // and closes.
        val pending = rid?.let { XFormLauncher.pendingRequests.remove(it) }
        // With layout still null, finish closes the activity at once, and onDestroy delivers
        // nothing because requestId is unset.
        if (rid == null || pending == null) { finish(); return }
        requestId = rid

        val config = pending.configJson
        val ctx = pending.container
        val opts = pending.options
        val onSubmit = pending.onSubmit
        // Only the theme value "dark" turns on dark mode; every other value means light.
        val darkMode = ThemeSettings.themeMode(this) == "dark"

        if (CardSliderUtil.isCardSupported(this)) CardSliderUtil.setupStatusBar(this)

        val intentData = ExpiryBase.fromIntent(intent, this)
        // 2136604674 is the id of the form fragment container
        val shellLayout = ShellLayout(this, ctx, darkMode, intentData, 2136604674) { onBackPressed() }
        layout = shellLayout
        container = shellLayout.content
        setContentView(shellLayout.root)
        val headerContainer = shellLayout.header
        // Pushes the header down 48dp, for example 96 px at density 2.0.
        headerContainer.layoutParams = (headerContainer.layoutParams as FrameLayout.LayoutParams).apply { topMargin = (48 * resources.displayMetrics.density).toInt() }

        synchronized(ComponentRegistry.lock) {
            val installer = FragmentAttacher(this, headerContainer, darkMode)
            pageInstaller = installer
            // This replaces any installer already registered for pages; onDestroy removes only its
            // own.
            ComponentRegistry.installers.put(ContainerType.page, installer)
        }
        // Back goes through finish, so it also plays the exit animation.
        onBackPressedDispatcher.addCallback(this) { finish() }
        // A result that is not a Map is delivered as null, and the shell closes after delivering.
        scope.launch { deliverResult(XFormLauncher.openForm(config, opts, onSubmit, darkMode) as? Map<*, *>); finish() }
    }

    override fun finish() {
        if (exiting) return
        val shellLayout = layout
        // Without a layout there is nothing to animate, so the activity finishes at once.
        if (shellLayout == null) { finishActivity(); return }
        exiting = true
        // let the shell play its exit animation before the activity really finishes
        shellLayout.animateOut { finishActivity() }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            if (CardSliderUtil.isCardSupported(this)) CardSliderUtil.setupStatusBar(this)
        }
    }

    @Suppress("DEPRECATION")
    fun finishActivity() {
        super.finish()
        // Zero animations turn off the system transition, because the shell has already animated
        // itself out.
        overridePendingTransition(0, 0)
    }

    /** The shell comes in once its form is installed. */
    fun animateIn() {
        layout?.animateIn()
    }

    fun showPlaceholder(state: Int, requireParseSuccess: Boolean) {
        val c = container ?: return
        // Drops the previous placeholder, so the container holds at most one.
        placeholder?.let { c.removeView(it) }
        // States 2 and above get a 3dp icon button; lower states get the placeholder icon. Both go
        // back when tapped.
        val view = if (state >= 2) {
            val s = (3 * resources.displayMetrics.density).toInt()
            AppHelper.createIconButton(s, { onBackPressedDispatcher.onBackPressed() }, this, requireParseSuccess)
        } else {
            AppHelper.createPlaceholderIcon(this, requireParseSuccess) { onBackPressedDispatcher.onBackPressed() }
        }
        c.addView(view)
        placeholder = view
    }

    fun dismissIfSettled() {
        val fragment = supportFragmentManager.findFragmentById(2136604674) as? FormPageFragment
        // With no form fragment in the container, the shell simply closes.
        if (fragment == null) { finish(); return }
        // An idle form's request is cancelled, which closes it; while its submit runs it stays.
        if (fragment.currentState() == TaggedSentinel.IDLE) fragment.cancelRequest()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Answers a caller still waiting with null; after an earlier delivery this call does
        // nothing.
        deliverResult(null)
        scope.cancel()
        val installer = pageInstaller
        if (installer != null) {
            synchronized(ComponentRegistry.lock) {
                // Only this activity's own installer is removed; a newer one stays in place.
                if (ComponentRegistry.installers[ContainerType.page] === installer) {
                    ComponentRegistry.installers.remove(ContainerType.page)
                }
            }
            pageInstaller = null
        }
    }

    fun deliverResult(json: Map<*, *>?) {
        // Without a request id, the session was never claimed, so there is no one to answer.
        val id = requestId ?: return
        if (resultDelivered) return
        resultDelivered = true
        // The session is removed as it completes, so a later lookup by the same id finds nothing.
        val cb = XFormLauncher.pendingSessions.remove(id)
        cb?.complete(json)
    }

    companion object {
        const val NONE = 0
    }
}
