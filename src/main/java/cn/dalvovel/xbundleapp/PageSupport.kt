package cn.dalvovel.xbundleapp

import action.BundleScoped
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import app.action.ActionContext

/** What ActionDispatcher's handlers reach of the page an action flow runs for. */
internal object PageSupport {
    /**
     * The flow's host: its source (an XPage, a web page's PageSession, a card's ActivityHost) or,
     * for a page's data flow, its page runtime; null for a flow with neither (DataBundleSource).
     */
    fun brickContext(ctx: ActionContext): BrickContext? =
        ((ctx.source ?: ctx.pageRuntime?.invoke()) as? HostContext)?.let { BrickContext(it) }

    /** An activity started from a page keeps the page's card container and container session. */
    fun applyLaunchOptions(context: Context, intent: Intent) {
        CardSliderUtil.markUnderlaid(context, intent)
        ContainerSessionUtil.attachSessionId(context, intent)
    }
}

/** The host of one flow run: its page (when it is an XPage), its navigator and dialogs. */
internal class BrickContext(val scope: HostContext) : BundleScoped {
    override fun bundleId(): String? = scope.settings?.bundleId

    fun page(): XPage? = scope as? XPage

    /** Dialogs, busy overlay, toasts and pages opened for a result. */
    fun host(): BundleNavigator? = scope.openSession()

    fun navigator(): PageNavigator = PageNavigator(this)

    /** The dashboard item a page was opened for (its "pid"), else null. */
    fun brickId(): String? = page()?.pageTag as? String

    fun close() {
        when (scope) {
            is XPage -> scope.close()
            is PageSession -> scope.onClose?.invoke()
            else -> scope.activity?.let { it.runOnUiThread { it.finish() } }
        }
    }

    /** xpage.patchState: merges the values into the page state and renders again. */
    suspend fun applyState(values: Map<String, Any?>) {
        page()?.mergeState(HashMap(values))
    }

    /** xpage.redraw: renders the page again from its state. */
    suspend fun redraw() {
        page()?.refresh()
    }

    /** xpage.redrawPage: renders the whole page again. */
    suspend fun reload() {
        page()?.requestRefresh()
    }

    /** xpage.reenterPage: starts the page over, state cleared. */
    suspend fun goBack() {
        page()?.initialize()
    }

    /** xpage.reloadPage: loads the page's nodes again. */
    suspend fun remove() {
        page()?.load()
    }
}

/** Opens a URL for a flow's host; gives "opened", "denied" or "no-handler". */
internal class PageNavigator(val brick: BrickContext) {
    suspend fun open(url: String): String {
        val scope = brick.scope
        val context: Context = scope.activity ?: XbApp.context ?: return "no-handler"
        val bundleId = brick.bundleId()
        return when (val kind = ExternalNavigator.classify(url)) {
            is ExternalApp -> ExternalNavigator.confirmAndOpenScheme(context, url, kind.scheme, bundleId, scope, false)
            SentinelKind.SECOND -> {
                HomeNavigator.handleUrl(context, url, bundleId)
                "opened"
            }
            SentinelKind.FOURTH -> {
                if (bundleId == null) return "no-handler"
                ExternalNavigator.openInternalPage(context, url, bundleId)
                "opened"
            }
            SentinelKind.FIRST -> {
                ExternalNavigator.logBlockedScheme(url)
                "denied"
            }
            else -> "no-handler"
        }
    }
}

/** The page's text inputs by key. */
internal val XPage.inputs: Map<String, FocusableView> get() = inputFields

/** Sets the input's text from a flow, without firing its events. */
internal fun FocusableView.setValueText(value: String) {
    post {
        val was = suppressEvents
        suppressEvents = true
        setText(value)
        setSelection(value.length)
        suppressEvents = was
    }
}

/** Moves the focus to the input and shows the keyboard. */
internal fun FocusableView.focusInput() {
    post {
        requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}
