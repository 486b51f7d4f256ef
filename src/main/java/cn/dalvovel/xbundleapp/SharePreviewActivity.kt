package cn.dalvovel.xbundleapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import formconfig.view.EvalContext
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The share preview of a bundle, widget or board: the image of the selected page (and variant),
 * with buttons to switch variant, save it to the gallery, share it, or share the link text. The
 * spec (pages in spec.pages as SharePage, link in spec.text) comes in through pendingSpec.
 */
class SharePreviewActivity : Activity() {
    lateinit var spec: EvalContext
    @JvmField val scope = MainScope()
    @JvmField var selectedIndex = 0
    /** The variant shown for each page index. */
    @JvmField val counts = HashMap<Int, Int>()
    /** Rendered images by currentKey(). */
    @JvmField val bitmaps = HashMap<String, Bitmap>()
    lateinit var imgView: ImageView
    lateinit var spinner: ProgressBar
    private lateinit var buttons: LinearLayout
    private val isDark by lazy { ThemeColors.themeMode(this) == "dark" }

    /** Draws the selected variant of the selected page. */
    @JvmField val localRenderer = PageRenderer()

    /** Renders the selected variant of the selected page. */
    class PageRenderer {
        fun render(activity: SharePreviewActivity, w: Int, h: Int): Bitmap? =
            activity.pages().getOrNull(activity.selectedIndex)?.render?.invoke(activity.counts[activity.selectedIndex] ?: 0) as? Bitmap
    }

    @Suppress("UNCHECKED_CAST")
    fun pages(): List<SharePage> = (spec.pages as? List<*>)?.filterIsInstance<SharePage>().orEmpty()

    fun currentKey(): String = "$selectedIndex:${counts[selectedIndex] ?: 0}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The spec is taken once; a recreated activity without one has nothing to show.
        spec = pendingSpec ?: run { finish(); return }
        pendingSpec = null
        val dp = resources.displayMetrics.density
        val fg = if (isDark) Color.WHITE else Color.parseColor("#0E1116")
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(if (isDark) Color.parseColor("#0E1116") else Color.parseColor("#F2F3F5"))
            setPadding((16 * dp).toInt(), (16 * dp).toInt(), (16 * dp).toInt(), (16 * dp).toInt())
        }
        root.addView(TextView(this).apply {
            text = "✕"
            textSize = 20f
            setTextColor(fg)
            setOnClickListener(SharePreviewClickListener(this@SharePreviewActivity, 1))
        })
        val pageList = pages()
        if (pageList.size > 1) {
            val tabs = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
            pageList.forEachIndexed { i, page ->
                tabs.addView(TextView(this).apply {
                    text = page.title
                    textSize = 14f
                    setTextColor(fg)
                    setPadding((10 * dp).toInt(), (8 * dp).toInt(), (10 * dp).toInt(), (8 * dp).toInt())
                    setOnClickListener { selectedIndex = i; refreshPage() }
                })
            }
            root.addView(tabs)
        }
        val frame = FrameLayout(this)
        imgView = ImageView(this).apply { adjustViewBounds = true; scaleType = ImageView.ScaleType.FIT_CENTER }
        spinner = ProgressBar(this)
        frame.addView(imgView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        frame.addView(spinner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        root.addView(frame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        buttons = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
        fun button(label: String, action: Int) = TextView(this).apply {
            text = label
            textSize = 15f
            setTextColor(fg)
            gravity = Gravity.CENTER
            setPadding((12 * dp).toInt(), (12 * dp).toInt(), (12 * dp).toInt(), (12 * dp).toInt())
            setOnClickListener(SharePreviewClickListener(this@SharePreviewActivity, action))
            buttons.addView(this, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        button(StringResources.get(this, "dash.share.image"), 4)
        button(if (I18nUtils.appLanguage(this) == "en") "Save" else "保存", 3)
        button(if (I18nUtils.appLanguage(this) == "en") "Next style" else "换一种", 2).tag = VARIANT
        if (spec.text is String) button(StringResources.get(this, "dash.share.copy"), 0)
        root.addView(buttons)
        setContentView(root)
        refreshPage()
    }

    /** Shows the current page's image, rendering it first when it isn't cached. */
    fun refreshPage() {
        val key = currentKey()
        val cached = bitmaps[key]
        if (cached != null) {
            spinner.visibility = View.GONE
            imgView.setImageBitmap(cached)
            updateButtons()
            return
        }
        spinner.visibility = View.VISIBLE
        updateButtons()
        val w = resources.displayMetrics.widthPixels
        scope.launch { PreviewImageLoader.load(this@SharePreviewActivity, key, w, w) }
    }

    /** Save and share need the current image; the variant button shows only for pages with several. */
    fun updateButtons() {
        val ready = bitmaps[currentKey()] != null
        for (i in 0 until buttons.childCount) {
            val b = buttons.getChildAt(i)
            if (b.tag == VARIANT) b.visibility = if ((pages().getOrNull(selectedIndex)?.code ?: 1) > 1) View.VISIBLE else View.GONE
            else b.alpha = if (ready) 1f else 0.4f
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val VARIANT = "variant"

        /** The spec the next preview shows; set before startActivity. */
        @JvmField var pendingSpec: EvalContext? = null
    }
}
