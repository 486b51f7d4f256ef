/*
 * Shows a node menu over a gesture layer that records long-press positions. A menu request either
 * goes to the page's own rcn menu, or is built from the nodeMenu section of the baked.json asset.
 * That asset is read once and cached in BannerRenderer's shared fields. The label and icon of each
 * action are resolved, then a BitmapRenderer is launched with the template, sizes and touch point.
 * replaceContent swaps the visible content layer.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import app.ui.MultiTask
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.expression.TemplateUtil

/**
 * 节点长按菜单视图。
 * 内容为 baked.json 的 nodeMenu。
 */
class NodeMenuView(context: Context) : FrameLayout(context) {

    var xbNodeId = ""
    var xbFingerprint = ""
    /**
     * Flushed when the view is attached to a window and cleared when it is detached; while it is
     * null, both calls do nothing.
     */
    private var attachable: ContentSwitcher? = null

    /** 手势层，记录最近一次长按的屏幕坐标 */
    @JvmField val gestureView: CardCellView = CardCellView(context)
    @JvmField var menuCallbacks: DispatchAction? = null

    @JvmField var menuVisible = false
    @JvmField var navigator: MultiTask? = null

    /** 菜单内容层 */
    @JvmField var contentLayout: FrameLayout? = null

    /**
     * The gesture layer is added first, so it fills the view and sits below any content layer that
     * replaceContent adds later.
     */
    init {
        gestureView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        addView(gestureView)
    }

    /**
     * 显示节点菜单。
     *
     * @param contextMap 用于解析菜单项文字的上下文
     * @param menuId     图标文件所在的目录名
     */
    fun showNodeMenu(
        rcnA: Any?, cells: List<Map<String, Any?>>?, contextMap: Map<String, Any?>?,
        menuId: String, page: XPage, scope: CoroutineScope,
    ) {
        ExpiryBase.preparePage(page)
        // A non-null rcnA takes the page's rcn menu path and skips the cells-based build entirely.
        if (rcnA != null) {
            scope.launch {
                page.showRcnMenu(rcnA, contextMap, this@NodeMenuView)
            }
            return
        }
        // Null or empty cells means there is nothing to show, so no haptic fires and nothing is
        // rendered.
        if (cells == null || cells.isEmpty()) return

        // The flag is set before the read, so a missing or unparseable asset is cached as null and
        // every later call returns here without retrying.
        val nodeMenu: Map<*, *> = (if (BannerRenderer.configLoaded) BannerRenderer.bannerCache else run {
            BannerRenderer.configLoaded = true
            val v: Map<*, *>? = try {
                val text = context.assets.open("baked.json").reader(Charsets.UTF_8).use { it.readText() }
                @Suppress("UNCHECKED_CAST")
                val root = BannerRenderer.gson.fromJson(text, Map::class.java) as Map<String, Any?>
                root["nodeMenu"] as? Map<*, *>
            } catch (e: Exception) {
                null
            }
            BannerRenderer.bannerCache = v
            v
        }) ?: return

        ExpiryBase.performHaptic(HapticType.IMPACT)
        val rcnWrapper = nodeMenu["rcn"] as? Map<*, *>
        // The template needs rcn.rc with a cells list; if either is missing, the method returns
        // after the haptic has already fired.
        val rc = rcnWrapper?.get("rc") as? Map<*, *> ?: return
        val cellTemplate = rc["cells"] as? List<*> ?: return

        val i18n = rc["i18n"] as? Map<*, *>

        val pageI18n = page.pageI18n
        // Page strings come first in this list, followed by the asset's nodeMenu i18n.
        val i18nSources = listOf(pageI18n, nodeMenu["i18n"] as? Map<*, *>)

        val itemH = 44
        // Each item takes 44 units plus 8 in total; for example, 3 cells give 3*44+8 = 140 as the
        // height, and the width stays at 240.
        val menuHeight = cells.size * itemH + 8
        val sizeMap = hashMapOf("width" to 240, "height" to menuHeight)


        val actionsList = cells.map { action ->
            val label = action["label"] as? String ?: ""
            val resolvedLabel = (TemplateUtil.resolveTemplate(label, contextMap ?: emptyMap(), null) as? String) ?: label
            val icon = action["icon"] as? String ?: ""
            val resolvedIcon = if (icon.isNotEmpty()) {
                var raw = icon.trim()
                if (raw.startsWith("@[file://") && raw.endsWith("]")) {
                    raw = raw.substring(9, raw.length - 1).trim()
                }
                // Names that are empty or contain ".." yield no icon, so the path cannot climb
                // above the menuId directory.
                if (raw.isEmpty() || raw.contains("..")) {
                    ""
                } else {
                    val uploadCollection = BundleRepo.getDownloadRoot()
                    val fileNode = File(uploadCollection, menuId)
                    val file = File(fileNode, raw)
                    if (file.exists()) {
                        "file://${file.getAbsolutePath()}"
                    } else ""
                }
            } else ""
            // The destructive flag is passed as the string "1" or "0", derived from the action's
            // role.
            mapOf(
                "label" to resolvedLabel,
                "icon" to resolvedIcon,
                "destructive" to if (action["role"] == "destructive") "1" else "0",
            )
        }

        val density = context.resources.displayMetrics.density
        // Read now, before the coroutine starts, so the renderer gets the latest long-press point
        // as of this call.
        val touchPoint = gestureView.lastLongPressScreenPoint

        scope.launch {
            BitmapRenderer(
                this@NodeMenuView, cellTemplate, sizeMap, actionsList, i18n, i18nSources,
                page, density, menuHeight, cells, scope, contextMap, touchPoint,
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachable?.flush()
    }

    /**
     * The attachable's views are cleared before the superclass detach runs.
     */
    override fun onDetachedFromWindow() {
        attachable?.clearViews()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * Removes the previous content layer so only one is present, builds the slot view at the
         * given size, and records the added view as contentLayout for the next replacement.
         */
        @JvmStatic fun replaceContent(view: NodeMenuView, slot: AbstractSlot, width: Float, height: Int) {
            view.contentLayout?.let { view.removeView(it) }

            val eaResult = ExpiryBase.buildSlotView(
                view.context, slot, width, height,
                null, OverlayCleanup(view, 1)
            )
            eaResult.layoutParams = FrameLayout.LayoutParams(width.toInt(), height)

            // Error slots are wrapped in an opaque frame of the same size, #0B0C0E when the theme
            // mode is "dark" and #F5F6F8 otherwise.
            if (slot is ErrorMessage) {
                val dimension = ThemeColors.themeMode(view.context)
                val color = if (dimension == "dark") "#0B0C0E" else "#F5F6F8"

                val frameLayout = FrameLayout(view.context).apply {
                    setBackgroundColor(Color.parseColor(color))
                    layoutParams = FrameLayout.LayoutParams(width.toInt(), height)
                    addView(eaResult)
                }
                view.addView(frameLayout)
                view.contentLayout = frameLayout
            } else {
                view.addView(eaResult)
                view.contentLayout = eaResult
            }
        }

    }
}
