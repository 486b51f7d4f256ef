/*
 * Builds a vertical single-choice list from a RadioInlineSelectorConfig, where each row shows an
 * optional thumbnail, a label and a round indicator. `bind` clears and rebuilds every row. The
 * current choice lives in a local variable captured by the row closures, so each call starts again
 * from `config.selectedValue`. Clicking a different row updates that variable, reruns every row's
 * styler and then calls `onChange`. If the starting value matches no item, no row is drawn as
 * selected.
 */
package app.inline

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.compat.ItemLabels
import com.formconfig.sdk.util.dp as dpToPx
import app.support.BaseDecoder
import app.theme.ThemeTokenResolver
import app.widget.ViewHelper
import app.zoom.BitmapLoader
import kotlin.math.roundToInt

internal class SelectableListView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun bind(config: RadioInlineSelectorConfig, onChange: (String) -> Unit) {
        removeAllViews()
        // Captured by every row's closures, so it persists after `bind` returns for as long as the
        // rows exist.
        var selectedValue = config.selectedValue
        // Holds one restyling closure per row. A click runs all of them, so the previously
        // selected row loses its highlight.
        val rowStylers = mutableListOf<() -> Unit>()
        config.items.forEachIndexed { index, item ->
            val hasImage = !item.image.isNullOrBlank()
            val label = ItemLabels.buildLabel(item.label, item.value, hasImage)
            // Clicking the row that is already selected, or any row while disabled, changes
            // nothing and does not call `onChange`.
            val clickAction = {
                if (selectedValue != item.value && config.enabled) {
                    selectedValue = item.value
                    rowStylers.forEach { it.invoke() }
                    onChange.invoke(item.value)
                }
            }

            val row = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                minimumHeight = context.dpToPx(52)
                setPadding(context.dpToPx(10), context.dpToPx(8), context.dpToPx(12), context.dpToPx(8))
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                isEnabled = config.enabled
                setOnClickListener { if (config.enabled) clickAction.invoke() }
            }
            val tokens = ThemeTokenResolver.resolveTokens(context, config.accentColor)
            // Kept as a reference so `applyRowStyle` can change stroke and color in place, without
            // replacing the background.
            val tileBackground = GradientDrawable().apply {
                cornerRadius = context.dpToPx(10).toFloat()
            }

            row.background = tileBackground

            // A 36dp rounded thumbnail. When there is no image it is GONE, and the text takes a
            // start margin instead.
            val image = ImageView(context).apply {
                layoutParams = LayoutParams(context.dpToPx(36), context.dpToPx(36)).apply {
                    marginEnd = context.dpToPx(10)
                }
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = GradientDrawable().apply {
                    cornerRadius = context.dpToPx(8).toFloat()
                    setColor(tokens.fill)
                }
                clipToOutline = true
                if (!item.image.isNullOrBlank()) {
                    visibility = VISIBLE
                    val resolved = item.image.trim()
                    if (resolved.isNotEmpty()) {
                        setImageDrawable(null)
                        setImageResource(android.R.color.transparent)
                        // Tries a synchronous load first. Only a null result falls back to an
                        // asynchronous Coil request.
                        val bitmap = BitmapLoader.loadBitmap(resolved, null, 0, 6)
                        if (bitmap != null) {
                            setImageBitmap(bitmap)
                        } else {
                            val imageLoader = coil.Coil.imageLoader(context)
                            val request = coil.request.ImageRequest.Builder(context)
                            request.data(resolved)
                            request.target(this)
                            request.crossfade(true)
                            request.placeholder(null)
                            request.listener(ClearImageAction(this, 1))
                            imageLoader.enqueue(request.build())
                        }
                    }
                    // The thumbnail has its own click listener, so tapping it opens a preview
                    // instead of selecting the row.
                    setOnClickListener { BaseDecoder.showImagePreview(this, item.image, drawable) }
                } else {
                    visibility = GONE
                }
            }

            val text = TextView(context).apply {
                this.text = label
                ViewHelper.applyPrimaryTextStyle(this)
                setTextColor(tokens.textPrimary)
                // Weight 1 lets the text fill the remaining width, which pushes the indicator to
                // the row's end.
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                    if (item.image.isNullOrBlank()) marginStart = context.dpToPx(10)
                    marginEnd = context.dpToPx(10)
                }
            }

            val indicator = View(context).apply {
                layoutParams = LayoutParams(context.dpToPx(14), context.dpToPx(14))
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                }
            }

            // Used only for the indicator ring. The row border uses a 1dp stroke.
            val strokeWidth = (1.5f * context.resources.displayMetrics.density).roundToInt().coerceAtLeast(1)
            // Reads `selectedValue` each time it runs, so the same closure serves both the first
            // paint and later clicks.
            fun applyRowStyle() {
                val selected = selectedValue == item.value
                tileBackground.apply {
                    setStroke(context.dpToPx(1), if (selected) tokens.primary else tokens.border)
                    setColor(
                        if (selected) {
                            val primaryColor = tokens.primary
                            // Primary color at alpha 20 (0.08 × 255 = 20.4, truncated), a light
                            // tint behind the selected row.
                            Color.argb(
                                (0.08f.coerceIn(0f, 1f) * 255).toInt(),
                                Color.red(primaryColor),
                                Color.green(primaryColor),
                                Color.blue(primaryColor)
                            )
                        } else {
                            tokens.fill
                        }
                    )
                }
                (indicator.background as GradientDrawable).apply {
                    setStroke(strokeWidth, if (selected) tokens.primary else tokens.border)
                    // A selected indicator becomes a filled dot. Unselected ones stay hollow
                    // rings.
                    setColor(if (selected) tokens.primary else Color.TRANSPARENT)
                }
            }
            // Paints the initial state straight away, before any click.
            applyRowStyle()
            rowStylers.add { applyRowStyle() }

            row.addView(image)
            row.addView(text)
            row.addView(indicator)

            // Puts 12dp between rows, with no gap above the first row.
            if (index > 0) {
                (row.layoutParams as LayoutParams).topMargin = context.dpToPx(12)
            }
            addView(row)
        }
    }
}
