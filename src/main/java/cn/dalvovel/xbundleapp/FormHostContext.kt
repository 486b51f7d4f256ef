package cn.dalvovel.xbundleapp

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

/**
 * A route's xpage ([root]) or html page ([html]) opened by BundleNavigator.routePage in "sheet" or
 * "dialog" [mode]: a panel over a scrim in [activity]'s own window (DialogAnimRunnable opens it,
 * ScrimFadeAction closes it), and [cont] gets the page's result, or null once it closes without one.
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
        val content = activity.findViewById<FrameLayout?>(android.R.id.content)
        if (activity.isFinishing || activity.isDestroyed || content == null) {
            if (cont.isActive) cont.resume(null)
            return
        }
        val dark = ThemeColors.themeMode(activity) == "dark"
        val compact = mode == "dialog"
        val overlay = FrameLayout(activity)
        val scrim = View(activity)
        val frame = FrameLayout(activity)
        val panel = FrameLayout(activity)
        val scope = MainScope()
        val web = M4.r_2()
        lateinit var dismiss: ScrimFadeAction
        // The first result (null on a close, a back or a tap on the scrim) goes to the caller; then the overlay closes.
        val finish = { result: Any? ->
            if (cont.isActive) cont.resume(result)
            scope.cancel()
            dismiss.a()
        }
        val back = BackCallbackAttachListener(frame) { finish(null) }
        dismiss = ScrimFadeAction(M4.m_2(), back, panel, compact, scrim, navigator, web, content, overlay)
        val page: View = if (root != null) {
            val view = XbPageScrollView(activity).apply { isFillViewport = true }
            @Suppress("UNCHECKED_CAST")
            val xpage = XPage(bundle, "page", root as Map<String, Any?>, params)
            xpage.navigator = view
            xpage.setActivity(activity)
            xpage.renderContext = scope
            xpage.resultSink = { finish(it) }
            scope.launch(block = RefreshCoroutine3(xpage, null))
            view
        } else {
            XBridgeWebHost(activity, bundle.bundleId, html, dark, { r: Any? -> finish(r) }, { finish(null) }).also { web.a = it }.webView
        }
        panel.addView(page, FrameLayout.LayoutParams(-1, -1))
        panel.background = GradientDrawable().apply {
            setColor(Color.parseColor(if (dark) "#20232A" else "#FFFFFF"))
            cornerRadius = 20 * activity.resources.displayMetrics.density
        }
        panel.clipToOutline = true
        panel.isClickable = true
        panel.alpha = 0f
        frame.addView(panel, FrameLayout.LayoutParams(-1, -1, if (compact) Gravity.CENTER else Gravity.BOTTOM))
        scrim.setOnClickListener { finish(null) }
        overlay.addView(scrim, FrameLayout.LayoutParams(-1, -1))
        overlay.addView(frame, FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        frame.addOnAttachStateChangeListener(back)
        content.addView(overlay, FrameLayout.LayoutParams(-1, -1))
        overlay.post(DialogAnimRunnable(overlay, activity.resources.displayMetrics, frame, panel, compact, scrim))
    }
}
