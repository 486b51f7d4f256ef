/*
 * Builds a wrapping grid of multi-select chips from a CheckBoxInlineSelectorConfig and keeps the
 * chosen values in `selectedKeys`, in the order they were added. `setItems` rebuilds every child
 * view and the selection from scratch. Each chip is a FrameLayout with three layers: an optional
 * image, a styled tile holding the label and check mark, and a full-size touch layer on top. Each
 * chip registers a restyling closure keyed by its value. After a toggle, `refreshChecks` runs all
 * of them against `selectedKeys`, and then `onChange` gets a snapshot list. When a maximum count
 * is set, a new selection past it evicts the oldest one.
 */
package app.inline

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.compat.ItemLabels
import com.formconfig.sdk.util.dp as dpToPixels
import app.support.BaseDecoder
import app.theme.ThemeTokenResolver
import app.theme.ThemeTokens
import app.zoom.BitmapLoader
import cn.dalvovel.xbundleapp.FlowLayout
import kotlin.math.roundToInt

internal class ChipFlowLayout(context: Context) :
    FlowLayout(context, context.dpToPixels(8), context.dpToPixels(8)) {
    /**
     * An insertion-ordered set, so duplicates collapse and `first()` is always the earliest value
     * still selected. The max-count eviction in `toggle` relies on this.
     */
    private val selectedKeys = linkedSetOf<String>()

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Replaces all chips and resets the selection on every call. `onItemClick` runs after each
     * `toggle` invocation, whether the value was added or removed.
     */
    fun setItems(
        config: CheckBoxInlineSelectorConfig,
        onChange: (List<String>) -> Unit,
        onItemClick: ((String) -> Unit)?
    ) {
        removeAllViews()
        selectedKeys.clear()
        val availableValues = config.items.map { it.value }.toSet()
        // Preselected values that match no item are dropped. Repeated values collapse into one
        // entry.
        selectedKeys.addAll(config.selectedValues.filter { it in availableValues })
        // If any item has an image, every chip uses the taller height and the wider blank-label
        // minimum, so the whole grid stays uniform.
        val hasAnyImagesForConfig = config.items.any { !it.image.isNullOrBlank() }
        // A null, zero or negative maxCount means no limit. Otherwise the limit is capped at the
        // item count, so maxCount 5 with 3 items gives 3.
        val effectiveMaxCount = config.maxCount
            ?.takeIf { it > 0 }
            ?.coerceAtMost(config.items.size)
        // Filled inside the loop. The `toggle` closures capture this list itself, so once the loop
        // ends they reach every chip, including chips created after them.
        val checkboxBindings = ArrayList<Pair<String, (Boolean) -> Unit>>()

        config.items.forEach { item ->
            val hasImage = !item.image.isNullOrBlank()
            val label = ItemLabels.buildLabel(item.label, item.value, hasImage)
            val isSelected = selectedKeys.contains(item.value)
            // Example with a limit of 2 and selection [a, b]: tapping c removes a and then adds c,
            // giving [b, c], while tapping b instead gives [a].
            val toggle = {
                if (!config.enabled) {
                    Unit
                } else if (selectedKeys.contains(item.value)) {
                    selectedKeys.remove(item.value)
                    refreshChecks(checkboxBindings, this@ChipFlowLayout)
                    onChange.invoke(selectedKeys.toList())
                } else {
                    if (effectiveMaxCount != null && selectedKeys.size >= effectiveMaxCount) {
                        // The set is non-empty here, because its size is at least
                        // `effectiveMaxCount`, which is at least 1.
                        selectedKeys.remove(selectedKeys.first())
                    }
                    selectedKeys.add(item.value)
                    refreshChecks(checkboxBindings, this@ChipFlowLayout)
                    onChange.invoke(selectedKeys.toList())
                }
                onItemClick?.invoke(item.value)
            }
            val chipHeightDp = if (hasAnyImagesForConfig) 60 else 44
            // Measures the label with a throwaway TextView at the same 15sp size as `labelText`,
            // so the computed width matches the text as drawn.
            val labelWidth = TextView(context).apply { textSize = 15f }.paint.measureText(label).toInt()
            // Width is 20dp plus 24dp of padding plus the text width. At density 2 with text 100px
            // wide, that is 40 + 48 + 100 = 188px.
            val labelBasedWidth = context.dpToPixels(20) + (context.dpToPixels(24) + labelWidth)
            // Chips with a blank label still get a minimum width
            val chipMinWidthPx = if (label.isBlank()) {
                context.dpToPixels(if (hasAnyImagesForConfig) 72 else 64)
            } else {
                0
            }
            val chipWidth = if (labelBasedWidth < chipMinWidthPx) chipMinWidthPx else labelBasedWidth
            val screenWidth = context.resources.displayMetrics.widthPixels
            // Chips are capped at the screen width minus 48dp. Longer labels are cut off by the
            // single-line END ellipsis on `labelText`.
            val side = screenWidth - context.dpToPixels(48)
            val maxWidthPx = if (chipWidth > side) side else chipWidth
            val card = android.widget.FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(maxWidthPx, context.dpToPixels(chipHeightDp))
            }
            val tokens = ThemeTokenResolver.resolveTokens(context, config.accentColor)
            val chipRadius = context.dpToPixels(10).toFloat()
            // A 1.5dp stroke rounded to whole pixels and never below 1. At density 2.625 it is
            // 3.9375, which rounds to 4.
            val strokeWidth = (1.5f * context.resources.displayMetrics.density).roundToInt().coerceAtLeast(1)
            val bg = ImageView(context).apply {
                layoutParams = android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
                visibility = if (hasImage) VISIBLE else GONE
                clipToOutline = true
                // The fill color shows under or instead of the image. `clipToOutline` uses this
                // rounded background to clip the image to the chip's corners.
                background = GradientDrawable().apply {
                    cornerRadius = chipRadius
                    setColor(tokens.fill)
                }
                if (!item.image.isNullOrBlank()) {
                    val resolved = item.image.trim()
                    if (resolved.isNotEmpty()) {
                        // Clears any previous content before the new image loads.
                        setImageDrawable(null)
                        setImageResource(android.R.color.transparent)
                        // Tries a synchronous load first. Only a null result falls back to an
                        // asynchronous Coil request that targets this view.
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
                            request.listener(ClearImageAction(this, 0))
                            imageLoader.enqueue(request.build())
                        }
                    }
                    setOnClickListener { BaseDecoder.showImagePreview(this, item.image, drawable) }
                }
            }
            // The tile carries the selection stroke and tint. It sits above the image, so an image
            // chip's tint overlays the picture.
            val tileGradient = android.widget.FrameLayout(context).apply {
                layoutParams = android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                )
                background = GradientDrawable().apply { cornerRadius = chipRadius }
            }
            val labelText = TextView(context).apply {
                text = label
                textSize = 15f
                gravity = Gravity.CENTER
                maxLines = 1
                ellipsize = android.text.TextUtils.TruncateAt.END
                layoutParams = android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                ).apply {
                    marginStart = context.dpToPixels(8)
                    marginEnd = context.dpToPixels(8)
                }
            }
            // Anchored to the bottom-end corner and hidden until `styleChip` shows it for a
            // selected chip.
            val checkMark = CornerTriangleView(context).apply {
                layoutParams = android.widget.FrameLayout.LayoutParams(
                    context.dpToPixels(24),
                    context.dpToPixels(24),
                    Gravity.END or Gravity.BOTTOM
                )
                visibility = GONE
            }
            val isEnabled = config.enabled
            // Added last, so it lies on top of the image and tile and receives taps over the whole
            // chip area.
            val touchLayer = View(context).apply {
                layoutParams = android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                )
                this.isEnabled = isEnabled
                setOnClickListener { if (isEnabled) toggle.invoke() }
            }
            // The order of `addView` calls sets the stacking order: image at the bottom, then the
            // tile, then the touch layer.
            card.addView(bg)
            card.addView(tileGradient)
            // Clips the label and check mark to the tile's rounded outline.
            tileGradient.clipToOutline = true
            tileGradient.addView(labelText)
            tileGradient.addView(checkMark)
            card.addView(touchLayer)
            styleChip(tokens, tileGradient, strokeWidth, hasImage, labelText, checkMark, isSelected)
            // Captures this chip's own views, so `refreshChecks` can restyle it later without
            // looking anything up.
            checkboxBindings.add(item.value to { selected ->
                styleChip(tokens, tileGradient, strokeWidth, hasImage, labelText, checkMark, selected)
            })
            addView(card)
        }
        // Repaints every chip from the final `selectedKeys` once all bindings exist.
        refreshChecks(checkboxBindings, this)
    }
    companion object {
        /**
         * Lives in the companion object, so it takes the layout as a parameter to read its private
         * `selectedKeys`. Each binding receives whether its own value is currently selected.
         */
        private fun refreshChecks(
            checkboxBindings: List<Pair<String, (Boolean) -> Unit>>,
            layout: ChipFlowLayout
        ) {
            checkboxBindings.forEach { (value, binder) -> binder(layout.selectedKeys.contains(value)) }
        }
        /**
         * When selected, the chip gets a primary-colored stroke and a primary fill at alpha 20
         * (0.08 × 255 = 20.4, truncated). When unselected, it gets a border-colored stroke and a
         * fixed parsed color for image chips, otherwise transparent. The cast depends on the
         * tile's background being the GradientDrawable set when the chip was built.
         */
        private fun styleChip(
            tokens: ThemeTokens,
            tileGradient: android.widget.FrameLayout,
            strokeWidth: Int,
            hasImage: Boolean,
            label: TextView,
            checkMark: CornerTriangleView,
            selected: Boolean
        ) {
            (tileGradient.background as GradientDrawable).apply {
                val primaryColor = tokens.primary
                if (selected) {
                    setStroke(strokeWidth, primaryColor)
                    setColor(
                        Color.argb(
                            (0.08f.coerceIn(0f, 1f) * 255).toInt(),
                            Color.red(primaryColor),
                            Color.green(primaryColor),
                            Color.blue(primaryColor)
                        )
                    )
                } else {
                    setStroke(strokeWidth, tokens.border)
                    setColor(if (hasImage) Color.parseColor("#2E000000") else Color.TRANSPARENT)
                }
            }
            // Text on image chips is always white, whatever the selection.
            label.setTextColor(if (hasImage) Color.WHITE else tokens.textPrimary)
            checkMark.fillPaint.color = tokens.primary
            // Needed so the view redraws with the paint color just changed.
            checkMark.invalidate()
            checkMark.visibility = if (selected) View.VISIBLE else View.GONE
        }
    }
}
