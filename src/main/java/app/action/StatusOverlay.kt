/*
 * Draws a modal status overlay over a FrameLayout: a dimmed, click-absorbing layer with a white
 * card that shows a spinner, a percentage bar, or a colored symbol with a message. show builds the
 * view tree once per target frame and keeps references to its parts in fields. It then records the
 * state and hands it to showState, which switches which of the three sections is visible. hide
 * removes the layer, optionally after a fade, and clearViews drops every reference so the next
 * show rebuilds. Both show and hide remove a hideTask from the main-looper handler before clearing
 * it.
 */
package app.action

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import kotlin.math.roundToInt

class StatusOverlay {
    /**
     * show, hide and hideHint remove hideTask or hideHintTask from this handler before setting the
     * field to null.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())

    @JvmField val callback: () -> Unit = {}

    @JvmField var container: FrameLayout? = null
    @JvmField var overlayView: FrameLayout? = null
    @JvmField var spinner: ProgressBar? = null
    @JvmField var progressLayout: LinearLayout? = null
    @JvmField var progressTrack: FrameLayout? = null
    @JvmField var progressFill: View? = null
    @JvmField var progressText: TextView? = null
    @JvmField var messageLayout: LinearLayout? = null
    @JvmField var titleText: TextView? = null
    @JvmField var detailText: TextView? = null
    @JvmField var hintView: LinearLayout? = null
    /**
     * Last state passed to show; it is null, and shown is false, once clearViews has run.
     */
    @JvmField var state: State? = null
    @JvmField var shown = false
    @JvmField var hideTask: Runnable? = null
    @JvmField var hideHintTask: Runnable? = null

    /** The frame the overlay goes over: the resumed activity's content frame (DispatchTask kind 8). */
    @JvmField val containerProvider = androidx.core.util.Supplier<FrameLayout?> {
        ActivityTracker.currentActivity?.get()?.findViewById(android.R.id.content)
    }

    companion object {
        init {
            // An instance is created as soon as the class is initialized.
            StatusOverlay()
        }

        /**
         * Rounds to the nearest pixel: 20 dp at density 2.625 is 52.5 px, which becomes 53.
         */
        @JvmStatic
        fun dpToPx(ctx: Context, dp: Int) = (dp * ctx.resources.displayMetrics.density).roundToInt()

        @JvmStatic
        fun dpToPxFloat(ctx: Context, dp: Float) = dp * ctx.resources.displayMetrics.density
    }

    /**
     * Shows [newState] over [target] (an activity's content frame), building the overlay there
     * first: a dimmed frame with a card holding the spinner, the progress bar and the message.
     */
    fun show(target: FrameLayout, newState: State) {
        // Cancels a pending hide and any fade still running, restoring full opacity so that a
        // fading overlay that gets reused becomes visible again.
        hideTask?.let { handler.removeCallbacks(it) }
        hideTask = null
        overlayView?.let { it.animate().cancel(); it.alpha = 1f }
        // The tree is rebuilt when none exists or the target frame changed; the old overlay is
        // first detached from whatever frame holds it.
        if (overlayView == null || container !== target) {
            overlayView?.let { (it.parent as? FrameLayout)?.removeView(it) }
            val ctx = target.context
            val overlay = FrameLayout(ctx).apply {
                // Translucent black fill; because the layer is clickable it consumes touches, so
                // the content beneath cannot be tapped while it is up.
                setBackgroundColor(Color.parseColor("#66000000"))
                isClickable = true
            }
            val card = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = android.view.Gravity.CENTER
                val pad = dpToPx(ctx, 20)
                setPadding(pad, pad, pad, pad)
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = dpToPxFloat(ctx, 12f)
                }
            }
            val spin = ProgressBar(ctx)
            val progress = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; gravity = android.view.Gravity.CENTER }
            val track = FrameLayout(ctx).apply {
                background = GradientDrawable().apply { setColor(Color.parseColor("#E5E5EA")); cornerRadius = dpToPxFloat(ctx, 3f) }
            }
            val fill = View(ctx).apply {
                background = GradientDrawable().apply { setColor(Color.parseColor("#007AFF")); cornerRadius = dpToPxFloat(ctx, 3f) }
            }
            // The fill starts at zero width inside a 100 dp by 6 dp track; showState later sets
            // its width in pixels from the percentage.
            track.addView(fill, FrameLayout.LayoutParams(0, dpToPx(ctx, 6)))
            val pctText = TextView(ctx).apply { gravity = android.view.Gravity.CENTER }
            progress.addView(track, LinearLayout.LayoutParams(dpToPx(ctx, 100), dpToPx(ctx, 6)))
            progress.addView(pctText)
            val message = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; gravity = android.view.Gravity.CENTER }
            val title = TextView(ctx).apply {
                gravity = android.view.Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 20f
                // Oval background behind the symbol inside a 40 dp square; showMessage recolors
                // this GradientDrawable for each state.
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
            }
            val detail = TextView(ctx).apply { gravity = android.view.Gravity.CENTER }
            message.addView(title, LinearLayout.LayoutParams(dpToPx(ctx, 40), dpToPx(ctx, 40)))
            message.addView(detail)
            card.addView(spin)
            card.addView(progress)
            card.addView(message)
            overlay.addView(card, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
            target.addView(overlay, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            container = target
            overlayView = overlay
            spinner = spin
            progressLayout = progress
            progressTrack = track
            progressFill = fill
            progressText = pctText
            messageLayout = message
            titleText = title
            detailText = detail
        }
        // Marks the overlay shown and records the state even when the tree is reused and only the
        // content changes.
        shown = true
        state = newState
        showState(newState)
    }

    /**
     * Selects which card section is visible; each branch hides the other two, so exactly one of
     * spinner, progress bar and message shows for each state handled here.
     */
    fun showState(newState: State) {
        when (newState) {
            IdleState -> {
                spinner?.visibility = View.VISIBLE
                progressLayout?.visibility = View.GONE
                messageLayout?.visibility = View.GONE
            }
            is ErrorBase -> {
                // Clamps the progress value, so -5 shows 0% and 150 shows 100%.
                val pct = newState.progress.coerceIn(0, 100)
                spinner?.visibility = View.GONE
                progressLayout?.visibility = View.VISIBLE
                messageLayout?.visibility = View.GONE
                progressTrack?.let { track ->
                    progressFill?.let { fill ->
                        val ctx = track.context
                        val trackWidth = dpToPx(ctx, 100)
                        // Width is the percentage of the 100 dp track in pixels, and any nonzero
                        // percentage gets at least one pixel: at density 0.75 the track is 75 px
                        // and 1% gives 0.75, which rounds to 1, while 0% leaves the fill empty.
                        val fillWidth = 
                            if (pct == 0) 0 
                            else (trackWidth * pct / 100f).roundToInt().coerceAtLeast(1)
                        // Reassigning the changed params and requesting layout makes the new width
                        // take effect.
                        val lp = fill.layoutParams as FrameLayout.LayoutParams
                        lp.width = fillWidth
                        fill.layoutParams = lp
                        fill.requestLayout()
                    }
                }
                progressText?.text = "$pct%"
            }
            is SuccessState -> showMessage("✓", Color.parseColor("#34C759"), newState.message)
            is WarningState -> showMessage("!", Color.parseColor("#FF9500"), newState.message)
            is ErrorState -> showMessage("×", Color.parseColor("#FF3B30"), newState.message)
        }
    }

    /**
     * Shows the message section, with text as the symbol on a circle of the given color; a null or
     * blank detail hides the detail line instead of leaving an empty gap.
     */
    fun showMessage(text: String, color: Int, detail: String?) {
        spinner?.visibility = View.GONE
        progressLayout?.visibility = View.GONE
        messageLayout?.visibility = View.VISIBLE
        titleText?.text = text
        (titleText?.background as? GradientDrawable)?.setColor(color)
        detailText?.text = detail
        detailText?.visibility = if (detail.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /**
     * Removes the overlay, fading it out over 200 ms when animate is true; with no overlay it
     * still resets the fields.
     */
    fun hide(animate: Boolean) {
        hideTask?.let { handler.removeCallbacks(it) }
        hideTask = null
        val view = overlayView
        if (view == null) {
            clearViews()
            return
        }
        if (animate) {
            view.animate().alpha(0f).setDuration(200)
                .withEndAction {
                    (view.parent as? FrameLayout)?.removeView(view)
                    // References are cleared only when the fade ends, so until then overlayView
                    // still points at the fading view, and a show in between cancels the fade and
                    // reuses the view.
                    clearViews()
                }.start()
        } else {
            (view.parent as? FrameLayout)?.removeView(view)
            clearViews()
        }
    }

    /**
     * Removes hintView if present, with the same optional 200 ms fade; the field is cleared at
     * once, so a second call does nothing.
     */
    fun hideHint(animate: Boolean) {
        hideHintTask?.let { handler.removeCallbacks(it) }
        hideHintTask = null
        val view = hintView ?: return
        hintView = null
        if (animate) {
            view.animate().alpha(0f).setDuration(200)
                .withEndAction {
                    (view.parent as? FrameLayout)?.removeView(view)
                }.start()
        } else {
            (view.parent as? FrameLayout)?.removeView(view)
        }
    }

    /**
     * Forgets every built view and the state so the next show rebuilds the tree; hintView and the
     * pending tasks are left as they are.
     */
    fun clearViews() {
        overlayView = null
        container = null
        spinner = null
        progressLayout = null
        progressTrack = null
        progressFill = null
        progressText = null
        messageLayout = null
        titleText = null
        detailText = null
        state = null
        shown = false
    }
}
