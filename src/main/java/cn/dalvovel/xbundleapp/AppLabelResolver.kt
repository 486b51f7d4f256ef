package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import app.action.ActionContext

/**
 * Names of bundles and widgets in the app's language, and the small steps pages and lists take
 * around an action: opening a bundle's home, haptics, messages with an undo, and the page an
 * action writes to.
 */
object AppLabelResolver {
    @JvmStatic
    fun resolveLabel(bundle: BundleInfo, context: Context): String = ExpiryBase.resolveLabel(bundle, context)

    @JvmStatic
    fun resolveSubtitle(bundle: BundleInfo, context: Context): String = ExpiryBase.subtitleFor(bundle, context)

    @JvmStatic
    fun resolveWidgetLabel(widget: WidgetMeta, context: Context): String = ExpiryBase.widgetName(widget, context)

    /** Opens the home page of an installed bundle; an unknown id does nothing. */
    @JvmStatic
    fun openPage(activity: Activity, bundleId: String) {
        val bundle = BundleRegistry.findBundle(bundleId) ?: return
        HomeNavigator.openHome(activity, bundle, "")
    }

    @JvmStatic
    fun performHaptic(type: HapticType) = ExpiryBase.performHaptic(type)

    @JvmStatic
    fun show(context: Context, message: String, level: MessageLevel) =
        Toaster.showMessage(context, message, level, Toaster.DEFAULT_DURATION_MS)

    /** A message with an undo button; the button runs [onUndo] and closes the message. */
    @JvmStatic
    fun showUndoSnackbar(activity: Activity, message: String, undoText: String, durationMs: Long, onUndo: L4.a_2) {
        Toaster.mainHandler.post(ToastPresenter(activity, MessageLevel.SUCCESS, undoText, onUndo, durationMs, message))
    }

    /** Makes the page the current one before one of its actions runs; the tap is the page's user activation. */
    @JvmStatic
    fun beforeAction(page: XPage) {
        page.seekTo(SystemClock.elapsedRealtime())
        ExpiryBase.preparePage(page)
    }

    /** Makes [host] the one an action flow's writes go to. */
    @JvmStatic
    fun bind(host: ActivityHost) = ExpiryBase.attachHost(host)

    /** The page whose state an action's params go to: the page the running action belongs to. */
    @JvmStatic
    fun resolveStore(context: Any?): XPage? = (context as? ActionContext)?.source as? XPage ?: ExpiryBase.activePage
}
