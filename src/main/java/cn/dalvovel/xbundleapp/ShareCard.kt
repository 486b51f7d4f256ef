package cn.dalvovel.xbundleapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface

/**
 * The picture a board is shared as (renderReplicaBoard): the board image on a rounded card, the
 * board name and a subtitle below it, and, when the board was uploaded, the QR code of its
 * replica link beside the text.
 */
object ShareCard {
    @JvmStatic fun compose(ctx: Context, board: Bitmap, title: String, subtitle: String, link: String, dark: Boolean): Bitmap {
        val density = ctx.resources.displayMetrics.density.coerceAtLeast(1f)
        val pad = 24f * density
        // The card is the board image's width plus the padding, and never narrower than 320dp.
        val width = maxOf(board.width + 2 * pad, 320f * density).toInt()
        val imageWidth = width - 2 * pad
        val imageHeight = board.height * imageWidth / board.width
        val footer = 96f * density
        val height = (pad + imageHeight + footer).toInt()
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawColor(if (dark) Color.parseColor("#0B0C0E") else Color.parseColor("#F5F6F8"))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val imageRect = RectF(pad, pad, pad + imageWidth, pad + imageHeight)
        paint.color = if (dark) Color.parseColor("#20232A") else Color.WHITE
        canvas.drawRoundRect(imageRect, 14f * density, 14f * density, paint)
        canvas.drawBitmap(board, null, imageRect, paint)
        val qrSize = (footer - 24f * density).toInt()
        val qr = if (link.isNotEmpty()) WidgetHelpers.createQrCode(qrSize, link) else null
        val textRight = if (qr != null) width - pad - qrSize - 12f * density else width - pad
        val top = pad + imageHeight + 12f * density
        paint.color = if (dark) Color.parseColor("#F3F4F6") else Color.parseColor("#0E1116")
        paint.textSize = 20f * density
        paint.typeface = Typeface.DEFAULT_BOLD
        canvas.drawText(ellipsize(title, paint, textRight - pad), pad, top + 24f * density, paint)
        paint.color = if (dark) Color.parseColor("#8E939B") else Color.parseColor("#6B7280")
        paint.textSize = 13f * density
        paint.typeface = Typeface.DEFAULT
        canvas.drawText(ellipsize(subtitle, paint, textRight - pad), pad, top + 50f * density, paint)
        if (qr != null) canvas.drawBitmap(qr, width - pad - qrSize, top, null)
        return out
    }

    private fun ellipsize(text: String, paint: Paint, maxWidth: Float): String {
        if (paint.measureText(text) <= maxWidth) return text
        var end = text.length
        while (end > 0 && paint.measureText(text, 0, end) + paint.measureText("…") > maxWidth) end--
        return text.substring(0, end) + "…"
    }
}
