/*
 * Sits over a host FrameLayout as a view sized inset larger on every side and moved to the host's
 * position, drawing a rounded rect inset from its own edges. It draws on a software layer so that
 * the CLEAR xfermode acts on this view's own pixels.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout

/** Rounded-corner mask laid over a host FrameLayout, extending [inset] beyond each edge. */
class RoundedMaskView(context: Context) : View(context) {
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    var cornerRadius = 0f
    var inset = 0f

    init { setLayerType(LAYER_TYPE_SOFTWARE, null) }

    override fun onDraw(cv: Canvas) {
        val r = RectF(inset, inset, width - inset, height - inset)
        cv.drawRoundRect(r, cornerRadius, cornerRadius, fillPaint)
        // CLEAR drawRoundRect punches transparent holes back to the host page.
        cv.drawRoundRect(r, cornerRadius, cornerRadius, clearPaint)
    }

    fun attachTo(child: FrameLayout) {
        if (child.width <= 0 || child.height <= 0) {
            // An unlaid-out host has no size, so the call re-posts itself until the host has both
            // width and height.
            child.post { attachTo(child) }; return
        }
        val lp = layoutParams as FrameLayout.LayoutParams
        val offset = -inset.toInt()
        val w = child.width + (2 * inset).toInt()
        val h = child.height + (2 * inset).toInt()
        // Params are reassigned only on change, which avoids a relayout on every call. A 100x50 px
        // host with inset 4 gives a 108x58 view at margin -4.
        if (lp.width != w || lp.height != h || lp.leftMargin != offset) {
            lp.width = w; lp.height = h
            lp.leftMargin = offset; lp.rightMargin = offset
            lp.topMargin = offset; lp.bottomMargin = offset
            layoutParams = lp
        }
        // 跟随宿主布局的位置
        translationX = child.x; translationY = child.y
        invalidate()
    }
}
