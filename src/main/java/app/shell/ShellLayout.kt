package app.shell

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import cn.dalvovel.xbundleapp.CardStage
import cn.dalvovel.xbundleapp.PageTransitionRunnable

/**
 * The frame a form activity shows its form in, by the form's container kind: a full page, a
 * bottom sheet (85% high) or a centred dialog over a dimmed scrim, whose tap runs [onBack].
 * [content] is the panel (bars and icons go there), [header] the frame inside it with
 * [containerId] that the form fragment goes into.
 */
class ShellLayout(
    activity: Activity,
    kind: String?,
    dark: Boolean,
    @JvmField val stage: CardStage?,
    containerId: Int,
    onBack: () -> Unit,
) {
    @JvmField val dialog: Boolean = kind == "dialog"
    @JvmField val page: Boolean = kind != "dialog" && kind != "sheet"
    @JvmField val root = FrameLayout(activity)
    @JvmField val content = FrameLayout(activity)
    @JvmField val header = FrameLayout(activity)

    init {
        val metrics = activity.resources.displayMetrics
        val background = Color.parseColor(if (dark) "#0B0C0E" else "#F5F6F8")
        header.id = containerId
        content.isClickable = true
        content.addView(header, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (page) {
            content.setBackgroundColor(background)
            root.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        } else {
            val r = 16 * metrics.density
            content.background = GradientDrawable().apply {
                setColor(background)
                cornerRadii = if (dialog) FloatArray(8) { r } else floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            }
            content.clipToOutline = true
            root.setBackgroundColor(0x66000000)
            root.setOnClickListener { onBack() }
            val lp = if (dialog) {
                FrameLayout.LayoutParams(minOf((metrics.widthPixels * 0.9f).toInt(), (420 * metrics.density).toInt()), (metrics.heightPixels * 0.7f).toInt(), Gravity.CENTER)
            } else {
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (metrics.heightPixels * 0.85f).toInt(), Gravity.BOTTOM)
            }
            root.addView(content, lp)
        }
        content.alpha = 0f
    }

    /** Brings the panel in: from the right for a carded page, scaled up for a dialog, else up from below. */
    fun animateIn() {
        content.post(PageTransitionRunnable(this, if (page && stage?.carded == true && stage.rect != null) 0 else 1))
    }

    /** Takes the panel out the way it came, then runs [end]. */
    fun animateOut(end: () -> Unit) {
        val animator = content.animate().setDuration(200).setInterpolator(AccelerateInterpolator()).withEndAction { end() }
        when {
            dialog -> animator.alpha(0f).scaleX(0.92f).scaleY(0.92f)
            page && stage?.carded == true && stage.rect != null -> animator.translationX(stage.rect.width().toFloat())
            content.height > 0 -> animator.translationY(content.height.toFloat())
            else -> animator.alpha(0f)
        }
        animator.start()
    }
}
