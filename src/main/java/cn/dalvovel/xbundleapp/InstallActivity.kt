package cn.dalvovel.xbundleapp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import fonts.FontWeights
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InstallActivity : Activity() {
    val gson = com.google.gson.Gson()
    /**
     * Coroutines launched here run on the main thread; onDestroy cancels the scope, so loads,
     * imports, logo fetches and installs still running stop when the sheet goes away.
     */
    val scope = MainScope()

    /**
     * Read once on first use and cached; every themed colour in the sheet is picked from this
     * flag.
     */
    val isDark by lazy {
        ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES)
    }
    /**
     * Cached once; localized returns the English text when true and the Chinese text otherwise.
     */
    val isEnglish by lazy { XbApp.getInstance().isEnglish() }

    /**
     * The meta the header shows. setAction, bindMeta, showBundleInfo and showLocalBundle set it,
     * and showError and showProgress redraw the header from it when it is non-null; pickLabel uses
     * its baseLang.
     */
    var currentItem: BundleMeta2? = null
    /**
     * The id this sheet registered with ActiveIdTracker. Once set, later startInstall or
     * startAdopt calls skip registering again, and onDestroy removes it.
     */
    var lockedId: String? = null

    /**
     * Closes with a cancel result. finishWithResult and onDestroy remove it from the card's
     * callbacks, so a pending post cannot fire after the sheet has begun closing.
     */
    val dismissTask = Runnable { finishWithResult(false) }
    /**
     * Set on the first finishWithResult call, so that a second tap on the scrim, close or back
     * neither sets the result again nor restarts the exit animation.
     */
    var finishing = false
    /**
     * True once a real logo bitmap is shown. bindHeader then skips the placeholder and showLoading
     * keeps the image instead of clearing it.
     */
    var logoLoaded = false

    /**
     * Bytes of a shared file, handed over for a direct install: the primary button's Install or
     * Update installs them (InstallClickListener); without them the bundle is downloaded through
     * startAdopt.
     */
    var pendingBytes: ByteArray? = null

    /**
     * Whether the about section under detailEntry is open. The chevron click toggles it, and
     * bindDetails and hideDetailSection reset it to false.
     */
    var detailExpanded = false

    @Volatile
    var loadResult: Boolean? = null

    /**
     * All lateinit views are assigned in onCreate; touching one before that throws, which is why
     * hideDetailSection checks isInitialized.
     */
    lateinit var logoView: ImageView
    lateinit var titleLabel: TextView
    lateinit var statusLabel: TextView
    lateinit var primaryBtn: Button
    lateinit var spinner: ProgressRingView
    lateinit var progressBar: ProgressBar
    lateinit var discBox: LinearLayout
    lateinit var detailEntry: ImageView
    lateinit var newInVersionTv: TextView
    lateinit var detailBox: LinearLayout
    var bundleState: BundleOrigin? = null
    lateinit var subLabel: TextView
    lateinit var wishChip: TextView
    lateinit var trustChip: TextView
    lateinit var reviewPosTv: TextView
    /**
     * Position of this bundle in the review chain, from the launching intent; both extras default
     * to 0 when absent.
     */
    val reviewPos: Int by lazy { intent.getIntExtra("reviewPos", 0) }
    val reviewTotal: Int by lazy { intent.getIntExtra("reviewTotal", 0) }
    /** Not part of a review chain of several bundles. */
    val singleMode: Boolean get() = reviewTotal < 2
    /** Bundles of the review chain after this one. */
    fun queuedCount(): Int = maxOf(0, reviewTotal - reviewPos)
    /** Updates still held for review. */
    fun readyCount(): Int = PendingUpdateStore.filterPending(PendingIdStore.INSTANCE.allIds()).size
    /** The sheet is already closing, so a result has no one to show to. */
    fun shouldSkipResult(bundleId: String): Boolean = finishing || isFinishing
    /** Moves the review chain on: the sheet closes with RESULT_OK and the next bundle opens. */
    val nextStep = Runnable { finishWithResult(true) }

    // ---- the forms the share import and store meta handlers call ----
    /** The meta the sheet shows, kept for the action that follows. */
    var pendingMeta: BundleMeta2? = null
    /** The sheet came from a share file whose bundle is looked up in the store instead. */
    var fromShareFile = false
    /** The on-disk origin an adopt keeps (shared or authored locally). */
    var originOverride: BundleOrigin? = null
    /** Whether the signed-in user published the bundle in the store; null when unknown. */
    var mine: Boolean? = null
    /** The app's string tables could be read. */
    val localeReady: Boolean get() = StringResources.get(this, "shareImport.needNetwork") != "shareImport.needNetwork"
    /** The action the next bindMeta offers on the primary button. */
    var pendingAction: BundleAction2 = BundleAction2.INSTALL

    /**
     * pick and localize both forward to localized, for callers that use those names.
     */
    fun pick(zh: String, en: String) = localized(zh, en)
    fun localize(zh: String, en: String) = localized(zh, en)
    /**
     * Wraps the caller's Function0 in a lambda that returns Unit so that it fits showError's retry
     * type; a null retry leaves the primary button hidden.
     */
    fun showMessage(msg: String, retry: Function0<*>?) = showError(msg, retry?.let { r -> { r.invoke(); Unit } })
    /**
     * Shows the message as a toast and closes the sheet at once, without the exit animation.
     */
    fun showImportError(msg: String) = finishWithToast(msg)
    fun importById(id: String) = loadBundle(id)
    /**
     * Only records the meta and the action; nothing is redrawn until bindMeta runs.
     */
    fun setAction(meta: BundleMeta2, action: BundleAction2) { currentItem = meta; pendingAction = action }
    /**
     * Redraws the whole sheet with the action last given to setAction, then starts a logo fetch
     * when the meta has a logoUrl.
     */
    fun bindMeta(meta: BundleMeta2) { currentItem = meta; bindDetails(meta, pendingAction); loadLogo(meta) }
    /**
     * setAction must run first, so that bindMeta labels the button with the new action and not the
     * previous one.
     */
    fun showBundle(meta: BundleMeta2, action: BundleAction2) { setAction(meta, action); bindMeta(meta) }
    /** Shows the file's bundle under a message, with no action offered. */
    fun showBundleInfo(meta: BundleMeta2) { currentItem = meta; bindHeader(meta) }
    /** Opens an installed bundle: straight to its widget when asked to start, else as a local sheet. */
    fun openTool(id: String, autoStart: Boolean) { if (!(autoStart && tryOpenThen(id))) showLocalBundle(id, true) }
    /**
     * Both stay null until onCreate builds them; finishWithResult falls back to a plain finish
     * while the card is null.
     */
    var scrimView: View? = null
    var cardView: FrameLayout? = null

    /**
     * Sends back through the animated dismissal, with RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finishWithResult(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A share import or a link may start this screen in a fresh process, before MainActivity loaded the registry.
        BundleRepo.init(this)

        // On API 33 and later, back goes through OnBackInvokedDispatcher; registering at default
        // priority routes it into finishWithResult as well.
        if (Build.VERSION.SDK_INT >= 33) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                OnBackInvokedCallback { finishWithResult(false) }
            )
        }

        // The root frame stacks the full-screen scrim underneath and the card on top, pinned to
        // the bottom.
        val root = FrameLayout(this)
        // Starts fully transparent and is faded in at the end of onCreate; a tap on it dismisses
        // the sheet.
        scrimView = View(this).apply {
            setBackgroundColor(Color.parseColor("#59000000"))
            alpha = 0f
            setOnClickListener { finishWithResult(false) }
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        root.addView(scrimView)

        // Clickable so that touches on the card are consumed by it and do not reach the scrim
        // behind, which would close the sheet.
        val card = FrameLayout(this).apply {
            isClickable = true
            background = GradientDrawable().apply {
                setColor(ThemeColors.cardColor(isDark))
                val r = dp(20).toFloat()
                // The eight radii are x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded and the bottom sits flush with
                // the screen edge.
                cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            }
            val sw = resources.displayMetrics.widthPixels
            val sh = resources.displayMetrics.heightPixels
            // Height is 80% of the screen, clamped to 400–640 dp, then capped at 96% of the
            // screen. At density 3 with a 2400 px screen: 1920 px is inside 1200–1920 and under
            // 2304, so 1920. With a 1000 px screen: 800 is raised to 1200, then capped at 960.
            val ch = (sh * 0.80f).toInt().coerceIn(dp(400), dp(640))
                .coerceAtMost((sh * 0.96f).toInt())
            // Width is 440 dp, or the full screen width on narrower screens.
            layoutParams = FrameLayout.LayoutParams(
                dp(440).coerceAtMost(sw),
                ch
            ).apply { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
        }
        cardView = card

        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Looks up the system navigation-bar height; when the resource is missing the id is 0
            // and no extra bottom padding is added, otherwise the button is lifted above the bar.
            val resId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            val navH = if (resId > 0) resources.getDimensionPixelSize(resId) else 0
            setPadding(dp(24), dp(20), dp(24), dp(24) + navH)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // Added to the card after the content column, so it is drawn over it at the top end.
        val closeBtn = ImageView(this).apply {
            setImageResource(R.drawable.ic_xb_close)
            imageTintList = ColorStateList.valueOf(ThemeColors.mutedText(isDark))
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(dp(12), dp(12), dp(12), dp(12))
            contentDescription = localized("关闭", "Close")
            setOnClickListener { finishWithResult(false) }
            layoutParams = FrameLayout.LayoutParams(dp(44), dp(44)).apply {
                gravity = Gravity.END or Gravity.TOP
                topMargin = dp(2)
                marginEnd = dp(2)
            }
        }

        // clipToOutline together with the rounded background clips the logo bitmap to the rounded
        // square.
        logoView = ImageView(this).apply {
            background = GradientDrawable().apply {
                cornerRadius = dp(16).toFloat()
                setColor(ThemeColors.surface(isDark))
            }
            clipToOutline = true
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = LinearLayout.LayoutParams(dp(76), dp(76)).apply {
                topMargin = dp(8)
            }
        }

        titleLabel = TextView(this).apply {
            textSize = 20f
            gravity = Gravity.CENTER
            maxLines = 2
            // The semi-bold helper is used from API 28; older versions fall back to the default
            // bold face.
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                FontWeights.semiBold(Typeface.DEFAULT)
            else
                Typeface.DEFAULT_BOLD
            setTextColor(ThemeColors.strongText(isDark))
            setPadding(0, dp(12), 0, 0)
        }

        subLabel = TextView(this).apply {
            textSize = 13f
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ThemeColors.mutedText(isDark))
            setPadding(0, dp(4), 0, 0)
        }

        // Stays hidden until bindHeader finds the bundle's id on the wish list.
        wishChip = TextView(this).apply {
            text = StringResources.get(this@InstallActivity, "wish.from")
            textSize = 11f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            setTextColor(ThemeColors.accent(isDark))
            background = ViewUtils.applyTextPadding(this, dp(8), dp(2), dp(8), dp(2)).apply {
                cornerRadius = dp(6).toFloat()
                setColor(Color.parseColor(if (isDark) "#296FE8BE" else "#1F128F66"))
            }
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(6) }
            visibility = View.GONE
        }

        // Hidden until bindTrustChip sets its text, colour and outline; hideDetailSection hides it
        // again.
        trustChip = TextView(this).apply {
            textSize = 11f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            setPadding(dp(10), dp(3), dp(10), dp(3))
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(8) }
        }

        statusLabel = TextView(this).apply {
            textSize = 14f
            gravity = Gravity.CENTER
            setTextColor(ThemeColors.mutedText(isDark))
            setPadding(0, dp(10), 0, 0)
        }

        // Shows this bundle's place in a review chain; only bindDetails makes it visible.
        reviewPosTv = TextView(this).apply {
            textSize = 13f
            setTextColor(ThemeColors.mutedText(isDark))
            setLineHeightDp(this, 20)
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(18) }
        }
        newInVersionTv = TextView(this).apply {
            textSize = 13f
            setTextColor(ThemeColors.strongText(isDark))
            setLineHeightDp(this, 20)
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(18) }
        }

        // Filled with disclosure rows by bindDetails and hidden again by every other display
        // state.
        discBox = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.parseColor(if (isDark) "#0EFFFFFF" else "#0A0F141E"))
                cornerRadius = dp(12).toFloat()
            }
            setPadding(dp(14), dp(14), dp(14), dp(14))
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(18) }
        }

        // Opens and closes detailBox with a height animation and turns itself to point at the open
        // state.
        detailEntry = ImageView(this).apply {
            setImageResource(R.drawable.ic_xb_chevron)
            imageTintList = ColorStateList.valueOf(ThemeColors.mutedText(isDark))
            background = GradientDrawable().apply {
                setColor(ThemeColors.surface(isDark))
                cornerRadius = dp(14).toFloat()
            }
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(dp(7), dp(7), dp(7), dp(7))
            contentDescription = StringResources.get(this@InstallActivity, "install.viewDetail")
            visibility = View.GONE
            setOnClickListener {
                detailExpanded = !detailExpanded
                if (detailExpanded) {
                    // Measures detailBox at the content width, which is the card width less the 24
                    // dp padding on each side, with an unlimited height, so the animation knows
                    // its target before the box is laid out. At density 3 a 1320 px card gives
                    // 1320 − 144 = 1176 px; coerceAtLeast(1) keeps the spec positive before the
                    // card has a width.
                    detailBox.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            (cardView!!.width - dp(48)).coerceAtLeast(1),
                            View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.UNSPECIFIED
                    )
                    // Must be visible before the animation starts from 0, or the growing height
                    // would not be drawn.
                    detailBox.visibility = View.VISIBLE
                    animateHeight(detailBox, 0, detailBox.measuredHeight) {
                        // Back to WRAP_CONTENT after expanding, so that later content changes
                        // resize the box instead of keeping the animated pixel height.
                        detailBox.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                } else {
                    // Shrinks from the current height to 0, then hides the box and resets its
                    // height so that the next expand measures it again.
                    animateHeight(detailBox, detailBox.height, 0) {
                        detailBox.visibility = View.GONE
                        detailBox.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
                // Turns the chevron by 90° when open and back to 0° when closed, over the same 220
                // ms as the height animation.
                animate().rotation(if (detailExpanded) 90f else 0f).setDuration(220).start()
                contentDescription = if (detailExpanded)
                    StringResources.get(this@InstallActivity, "install.hideDetail")
                else
                    StringResources.get(this@InstallActivity, "install.viewDetail")
            }
            layoutParams = LinearLayout.LayoutParams(dp(28), dp(28)).apply {
                topMargin = dp(10)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }

        detailBox = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE
            setPadding(0, dp(12), 0, 0)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // Shown only by showLoading; every other state hides it.
        spinner = ProgressRingView(this, 28f).apply {
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(dp(28), dp(28)).apply {
                topMargin = dp(16)
            }
        }

        // A determinate bar from 0 to 100, shown by showProgress when a percentage is given.
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            visibility = View.GONE
            progressTintList = ColorStateList.valueOf(ThemeColors.accent(isDark))
            progressBackgroundTintList = ColorStateList.valueOf(ThemeColors.surface(isDark))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(4)
            ).apply {
                topMargin = dp(12)
                bottomMargin = dp(12)
            }
        }

        // Hidden until a state offers an action; its label and tag are set together by showError,
        // showInstalled, showLocalBundle and bindDetails.
        primaryBtn = Button(this).apply {
            visibility = View.GONE
            isAllCaps = false
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ThemeColors.onAccent(isDark))
            stateListAnimator = null
            background = GradientDrawable().apply {
                setColor(ThemeColors.accent(isDark))
                cornerRadius = dp(14).toFloat()
            }
            // The tag holds either a retry lambda set by showError or a BundleAction2 set by
            // bindDetails, showInstalled or showLocalBundle.
            setOnClickListener(InstallClickListener(this@InstallActivity, 1))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(50)
            ).apply { topMargin = dp(12) }
        }

        // Zero height with weight 1 makes the scroll area take whatever space is left, so the
        // progress bar and button stay pinned at the bottom while the body scrolls.
        val bodyScroll = ScrollView(this).apply {
            isVerticalScrollBarEnabled = false
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
            ).apply { weight = 1f }
        }

        val contentCol = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, 0, 0, dp(12))
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // The order of these addView calls is the top-to-bottom order of the body.
        contentCol.addView(logoView)
        contentCol.addView(titleLabel)
        contentCol.addView(subLabel)
        contentCol.addView(wishChip)
        subLabel.visibility = View.GONE
        contentCol.addView(trustChip)
        contentCol.addView(spinner)
        contentCol.addView(statusLabel)
        contentCol.addView(reviewPosTv)
        contentCol.addView(newInVersionTv)
        contentCol.addView(discBox)
        contentCol.addView(detailEntry)
        contentCol.addView(detailBox)

        // A launch from a share adds a one-line notice above the scrolling body.
        if (intent?.getBooleanExtra("fromShare", false) == true) {
            content.addView(TextView(this).apply {
                text = StringResources.get(this@InstallActivity, "share.widget.recv")
                textSize = 13f
                gravity = Gravity.CENTER
                maxLines = 1
                setTextColor(ThemeColors.mutedText(isDark))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = dp(28)
                    marginEnd = dp(28)
                }
            })
        }
        bodyScroll.addView(contentCol)
        content.addView(bodyScroll)
        content.addView(progressBar)
        content.addView(primaryBtn)

        card.addView(content)
        card.addView(closeBtn)
        root.addView(card)
        setContentView(root)

        // A file URI wins over an id. When both are missing or empty the sheet closes with an
        // invalid-link toast; for example fileUri null with id "" closes, while fileUri null with
        // id "x" goes to loadBundle("x").
        val url = intent?.getStringExtra("fileUri")
        val id = intent?.getStringExtra("id").orEmpty()
        if ((url.isNullOrEmpty()) && id.isEmpty()) {
            finishWithToast(localized("链接无效", "Invalid link"))
            return
        }
        showLoading()
        // The share import runs as a coroutine on the main scope; an id goes through loadBundle's
        // local-state checks first.
        if (!url.isNullOrEmpty()) scope.launch { importShare(this@InstallActivity, Uri.parse(url)) }
        else loadBundle(id)
        // Entrance: the scrim fades in, while the first post waits for layout so the card height
        // is known, moves the card down by its height instantly, and the second post slides it
        // back up over 260 ms.
        scrimView?.animate()?.alpha(1f)?.setDuration(220)?.start()
        cardView?.post {
            cardView?.animate()?.translationY(cardView!!.height.toFloat())?.setDuration(0)?.start()
            cardView?.post {
                cardView?.animate()?.translationY(0f)?.setDuration(260)
                    ?.setInterpolator(DecelerateInterpolator(1.8f))?.start()
            }
        }
    }

    /**
     * Releases the id lock so other screens can install or update the bundle, removes a pending
     * dismissal and cancels running coroutines before the activity is torn down.
     */
    override fun onDestroy() {
        lockedId?.let { ActiveIdTracker.INSTANCE.removeActiveId(it) }
        cardView?.removeCallbacks(dismissTask)
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Closes without setResult, so the caller receives the default RESULT_CANCELED, and skips the
     * slide-out animation.
     */
    fun finishWithToast(msg: String) {
        Toaster.showMessageDefault(applicationContext, msg)
        finish()
    }

    fun localized(zh: String, en: String) = if (isEnglish) en else zh

    /**
     * Converts dp to pixels and truncates; 20 dp at density 2.75 is 55 px.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * A string label is resolved through the i18n helper with the device locale and the bundle's
     * base language, falling back to the entry id when the result is blank. A map label prefers
     * en-US in English and zh-CN otherwise, then the other language, then the id; for example
     * {"zh-CN": "", "en-US": "Token"} gives "Token" in either language.
     */
    fun pickLabel(entry: Map<*, *>): String {
        if (entry["label"] is String) {
            val resolved = WidgetHelpers.resolveI18n(
                "label",
                WidgetHelpers.resolveLocale(this),
                currentItem?.baseLang ?: WidgetHelpers.defaultLang(null),
                entry
            )
            return resolved.ifBlank { entry["id"] as? String ?: "" }
        }
        @Suppress("UNCHECKED_CAST")
        val m = entry["label"] as? Map<String, Any?>
        if (isEnglish) return (m?.get("en-US") as? String)?.takeIf { it.isNotBlank() }
            ?: (m?.get("zh-CN") as? String)?.takeIf { it.isNotBlank() }
            ?: (entry["id"] as? String ?: "")
        return (m?.get("zh-CN") as? String)?.takeIf { it.isNotBlank() }
            ?: (m?.get("en-US") as? String)?.takeIf { it.isNotBlank() }
            ?: (entry["id"] as? String ?: "")
    }

    /**
     * Label on the left at its natural width; the value takes the remaining width, right-aligned,
     * in at most two lines ending in an ellipsis.
     */
    fun buildInfoRow(label: String, value: String): LinearLayout {
        return LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, dp(6), 0, dp(6))
            addView(TextView(this@InstallActivity).apply {
                text = label
                textSize = 13f
                setTextColor(Color.parseColor(if (isDark) "#8E939B" else "#6B7280"))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            })
            addView(TextView(this@InstallActivity).apply {
                text = value
                textSize = 13f
                gravity = Gravity.END
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.parseColor(if (isDark) "#F3F4F6" else "#0E1116"))
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
                ).apply { marginStart = dp(16) }
            })
        }
    }

    /**
     * Assigning the params back makes the view request a new layout with the changed margin.
     */
    fun setDiscMargin(topMargin: Int) {
        (discBox.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
            lp.topMargin = topMargin
            discBox.layoutParams = lp
        }
    }

    /**
     * API 28 can set the line height directly. Older versions add the difference from the font's
     * recommended line spacing as extra spacing: 20 dp at density 3 is 60 px, and with a 45 px
     * font spacing 15 px is added.
     */
    fun setLineHeightDp(tv: TextView, lh: Int) {
        val px = dp(lh)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tv.setLineHeight(px)
        } else {
            val asc = tv.paint.getFontMetricsInt(null)
            tv.setLineSpacing((px - asc).toFloat(), 1f)
        }
    }

    /**
     * Resolves what is already on disk before asking the store. An authored-local bundle opens as
     * a local sheet when no one is signed in or when it is the dev bundle. Any other known origin
     * apart from DOWNLOADED and SHARED also opens locally. Not installed, downloaded, shared, or
     * authored-local while signed in falls through to the store lookup.
     */
    fun loadBundle(id: String) {
        val state = BundleRepo.loadDownloaded(id)
        val isDev = state == BundleOrigin.AUTHORED_LOCAL
        if (isDev && (!AuthSession.isSignedIn(this) || BundleRepo.DEV_BUNDLE_ID == id)) {
            showLocalBundle(id, true)
            return
        }
        if (state != null && state != BundleOrigin.DOWNLOADED &&
            state != BundleOrigin.SHARED && !isDev
        ) {
            showLocalBundle(id, true)
            return
        }

        loadResult = null

        // The handler is invoked as a function inside the coroutine; the dev flag travels with it.
        scope.launch { ShareImportResultHandler(this@InstallActivity, id, isDev)() }
    }

    /**
     * Shows the message in red under the current header, or under a generic title when nothing is
     * loaded yet. The retry lambda goes into the button tag, and without one the button is hidden.
     */
    fun showError(msg: String, retry: (() -> Unit)?) {
        spinner.visibility = View.GONE
        currentItem?.let { bindHeader(it) } ?: run { titleLabel.text = localized("无法安装", "Can't install") }
        statusLabel.setTextColor(Color.parseColor(if (isDark) "#FF453A" else "#FF3B30"))
        statusLabel.text = msg
        progressBar.visibility = View.GONE
        discBox.visibility = View.GONE
        newInVersionTv.visibility = View.GONE
        hideDetailSection()
        if (retry != null) {
            primaryBtn.visibility = View.VISIBLE
            primaryBtn.text = localized("重试", "Retry")
            primaryBtn.tag = retry
        } else primaryBtn.visibility = View.GONE
    }

    /**
     * After a finished install the button switches to Open, tagged OPEN for the click listener.
     */
    fun showInstalled(item: BundleMeta2) {
        bindHeader(item)
        spinner.visibility = View.GONE
        statusLabel.text = localized("安装完成", "Installed")
        progressBar.visibility = View.GONE
        discBox.visibility = View.GONE
        newInVersionTv.visibility = View.GONE
        hideDetailSection()
        primaryBtn.visibility = View.VISIBLE
        primaryBtn.text = localized("打开", "Open")
        primaryBtn.tag = BundleAction2.OPEN
    }

    /**
     * Shows a bundle that is already on the device, looked up among the installed ones and then
     * the hidden ones, with the id as the name when neither has it. Open is offered only when
     * asked for and when the bundle is in findBundle, so a bundle found only among the hidden ones
     * gets no button.
     */
    fun showLocalBundle(id: String, other: Boolean) {
        val item = (BundleRepo.findBundle(id) ?: BundleRepo.listHidden().firstOrNull { it.bundleId == id })
        val name = item?.let { ExpiryBase.localizedName(it, this) } ?: id
        val version = item?.version ?: 0

        // Only the id, name and version come from the installed bundle; every other field takes a
        // fixed default.
        currentItem = BundleMeta2(
            id, name, version, 0, null, 0L, "", "", emptyList<String>(), null,
            "community", null, null, null, emptyList<String>(), null, I18nUtils.normalizeLocale(null), null, null, null
        )
        bindHeader(currentItem!!)
        spinner.visibility = View.GONE
        hideDetailSection()
        discBox.visibility = View.GONE
        newInVersionTv.visibility = View.GONE
        progressBar.visibility = View.GONE
        statusLabel.text = StringResources.get(this, "install.otherOrigin")
        // A logo.png in the bundle directory replaces the placeholder; a missing file decodes to
        // null and any throw is swallowed, so the placeholder stays.
        item?.let {
            try {
                BitmapFactory.decodeFile(File(it.dir, "logo.png").path)
            } catch (_: Throwable) {
                null
            }?.let { logo ->
                logoLoaded = true
                logoView.setImageBitmap(logo)
            }
        }
        if (other && BundleRepo.findBundle(id) != null) {
            primaryBtn.visibility = View.VISIBLE
            primaryBtn.text = localized("打开", "Open")
            primaryBtn.tag = BundleAction2.OPEN
        } else {
            primaryBtn.visibility = View.GONE
        }
    }

    /**
     * The placeholder is drawn only when no real logo has been set and the title is not blank. The
     * status colour is reset to muted, which undoes the red from showError.
     */
    fun bindHeader(item: BundleMeta2) {
        titleLabel.text = item.title
        val id = item.id
        val title = item.title
        if (!logoLoaded && title.isNotBlank()) {
            logoView.setImageBitmap(AppIconRenderer.renderPlaceholder(id, dp(76), title))
        }
        subLabel.text = ""
        wishChip.visibility = if (AppHelper.isWished(this, id)) View.VISIBLE else View.GONE
        statusLabel.setTextColor(Color.parseColor(if (isDark) "#8E939B" else "#6B7280"))
    }

    /**
     * Does nothing when the meta has no logo URL; the fetch runs on the sheet's scope.
     */
    fun loadLogo(item: BundleMeta2) {
        val logoUrl = item.logoUrl ?: return

        scope.launch { logoLoadCoroutine(this@InstallActivity, logoUrl) }
    }

    /**
     * Builds the full pre-install view: header and trust chip, a status line, disclosure rows for
     * network, credentials, alerts, tasks, storage and input, a note on access gained since the
     * installed copy, the review position, the collapsed about section, and finally the primary
     * action.
     */
    fun bindDetails(item: BundleMeta2, action: BundleAction2) {
        bindHeader(item)
        val id = item.id
        spinner.visibility = View.GONE
        bindTrustChip(item)

        // For category "Tools", archiveSize 3,145,728 and version 5 the line reads "Tools  ·  3.0
        // MB  ·  v5". Below 1 MB the size is given in KB, so 512,000 bytes shows as "500 KB"; a
        // size of 0 drops the size part.
        val catPrefix = item.category?.let { "$it  ·  " } ?: ""
        val sizeSuffix = if (item.archiveSize > 0) {
            val mb = item.archiveSize.toDouble() / 1_048_576
            if (mb >= 1) String.format("%.1f MB", mb)
            else String.format("%.0f KB", item.archiveSize.toDouble() / 1_024)
        } else ""
        statusLabel.text = "$catPrefix$sizeSuffix  ·  v${item.version}"

        discBox.removeAllViews()
        val rows = mutableListOf<DiscRow>()
        val network = item.network
        // A null list adds no row, an empty list says no network access, one or two hosts are
        // named inline, and three or more show a plural count with the full list folded under it.
        if (network != null) {
            val dedup = network
            when {
                dedup.isEmpty() -> rows.add(
                    DiscRow(R.drawable.ic_xb_no_network, localized("不访问网络", "No network access"))
                )
                dedup.size <= 2 -> {
                    val sep = localized("、", ", ")
                    rows.add(
                        DiscRow(
                            R.drawable.ic_xb_globe, localized("将访问 ", "Will access ") +
                                dedup.joinToString(sep)
                        )
                    )
                }
                else -> rows.add(
                    DiscRow(
                        R.drawable.ic_xb_globe,
                        String.format(
                            StringResources.plural(dedup.size, this, "install.connectsN"),
                            dedup.size
                        ),
                        null, dedup, 0
                    )
                )
            }
        }
        val creds = item.credentials
        // One or two credentials are named inline by label. More show a count, with one folded
        // line per credential giving its label and, when it has them, its hosts.
        if (!creds.isNullOrEmpty()) {
            val list = creds
            if (list.size <= 2) {
                val names = list.joinToString(localized("、", ", ")) { entry ->
                    pickLabel(entry)
                }
                rows.add(
                    DiscRow(
                        R.drawable.ic_xb_key,
                        StringResources.get(this, "cred.disclose") + names
                    )
                )
            } else {
                val lines = list.map { entry ->
                    val hosts = (entry["hosts"] as? List<*>)?.filterIsInstance<String>().orEmpty()
                    if (hosts.isEmpty()) pickLabel(entry)
                    else "${pickLabel(entry)} · ${hosts.joinToString(localized("、", ", "))}"
                }
                rows.add(
                    DiscRow(
                        R.drawable.ic_xb_key,
                        String.format(StringResources.get(this, "cred.discloseN"), list.size),
                        null, lines, 0
                    )
                )
            }
        }
        val capabilities = item.capabilities
        // Counts the bundle's jobs whose raw "alert" value is a map; any failure counts as 0. The
        // row appears when the alerts capability is declared or the count is non-zero, and the
        // count form is used only when it is above 0.
        val alarmCount = try {
            BundleRepo.loadJobs(id).count { it.raw["alert"] is Map<*, *> }
        } catch (_: Throwable) {
            0
        }
        if (capabilities.contains("alerts") || alarmCount != 0) {
            val alarmMain = if (alarmCount > 0)
                String.format(StringResources.get(this, "install.alertCanN"), alarmCount)
            else
                StringResources.get(this, "install.alertCan")
            rows.add(DiscRow(R.drawable.ic_xb_bell_outline, alarmMain, StringResources.get(this, "install.alertSub")))
        }
        // Task names from the bundle, or an empty list when loading throws; the row appears when
        // the tasks capability is declared or any task exists.
        val names = try {
            AppHelper.loadTasks(id)
        } catch (_: Throwable) {
            emptyList()
        }
        if (capabilities.contains("tasks") || names.isNotEmpty()) {
            val locale = WidgetHelpers.resolveLocale(this)
            val names2 = names.joinToString(localized("、", ", ")) {
                WidgetHelpers.resolve(it, locale)
            }
            // Without names the prefix is shown by itself, trimmed, with an ASCII colon swapped
            // for a full-width one; with names they follow the untouched prefix.
            val head = if (names2.isEmpty())
                StringResources.get(this, "install.taskDisclose").trim().replace(':', '：')
            else
                StringResources.get(this, "install.taskDisclose") + names2
            rows.add(DiscRow(R.drawable.ic_xb_task_outline, head, StringResources.get(this, "install.taskDiscloseTail")))
        }
        if (capabilities.contains("storage")) rows.add(
            DiscRow(
                R.drawable.ic_xb_box,
                StringResources.get(this, "cap.storage")
            )
        )
        if (capabilities.contains("input")) rows.add(
            DiscRow(
                R.drawable.ic_xb_keyboard,
                StringResources.get(this, "cap.input2")
            )
        )

        // The first row has no top margin and each later row gets 12 dp. A row with a fold list is
        // drawn in the accent colour with a small chevron, and its folded text starts hidden.
        rows.forEachIndexed { i, row ->
            val isMain = i == 0
            val expandable = !row.fold.isNullOrEmpty()
            val rowView = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.TOP
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { if (!isMain) topMargin = dp(12) }
            }
            rowView.addView(ImageView(this@InstallActivity).apply {
                setImageResource(row.icon)
                imageTintList = ColorStateList.valueOf(ThemeColors.mutedText(isDark))
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = LinearLayout.LayoutParams(dp(16), dp(16)).apply {
                    topMargin = dp(2)
                }
            })
            val col = LinearLayout(this@InstallActivity).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
                ).apply { marginStart = dp(10) }
            }
            val mainText = TextView(this@InstallActivity).apply {
                text = row.main
                textSize = 13f
                setTextColor(if (expandable) ThemeColors.accent(isDark) else ThemeColors.strongText(isDark))
                setLineHeightDp(this, 20)
            }
            var chev: ImageView? = null
            if (expandable) {
                col.addView(LinearLayout(this@InstallActivity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    mainText.layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    addView(mainText)
                    val arrow = ImageView(this@InstallActivity).apply {
                        setImageResource(R.drawable.ic_xb_chevron_down)
                        imageTintList = ColorStateList.valueOf(ThemeColors.accent(isDark))
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        layoutParams = LinearLayout.LayoutParams(dp(12), dp(12)).apply {
                            marginStart = dp(4)
                        }
                    }
                    chev = arrow
                    addView(arrow)
                })
            } else {
                col.addView(mainText)
            }
            row.sub?.let {
                col.addView(TextView(this@InstallActivity).apply {
                    text = it
                    textSize = 12f
                    setTextColor(ThemeColors.mutedText(isDark))
                    setLineHeightDp(this, 17)
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { topMargin = dp(1) }
                })
            }
            if (expandable) {
                val foldView = TextView(this@InstallActivity).apply {
                    text = row.fold!!.joinToString("\n")
                    textSize = 12f
                    setTextColor(ThemeColors.mutedText(isDark))
                    setLineHeightDp(this, 19)
                    visibility = View.GONE
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { topMargin = dp(4) }
                }
                col.addView(foldView)
                // Each row captures its own flag, so rows open and close independently; the
                // chevron turns 180° while open.
                var expanded = false
                rowView.isClickable = true
                rowView.setOnClickListener {
                    expanded = !expanded
                    foldView.visibility = if (expanded) View.VISIBLE else View.GONE
                    chev?.rotation = if (expanded) 180f else 0f
                }
            }
            rowView.addView(col)
            discBox.addView(rowView)
        }
        // An empty row list hides the box, so nothing disclosable shows no frame.
        discBox.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE

        // Only UPDATE and ADOPT compare against the installed copy. Its stored manifest is merged
        // with the new network, credential and task surface, and any throw along the way drops the
        // note.
        val cachedItem = if (action == BundleAction2.UPDATE || action == BundleAction2.ADOPT) {
            BundleRepo.findBundle(id)
        } else null
        val note = cachedItem?.let {
            try {
                HostManifest.loadManifest(it.dir)?.let { old ->
                    HostManifest.mergeRules(
                        old,
                        AccessSurface(network?.let { ArrayList(it) }, HostManifest.parseRules(creds)?.let { ArrayList(it) }, capabilities.contains("tasks"))
                    )
                }
            } catch (_: Throwable) {
                null
            }
        }

        val sepMargin = 18
        // The note lists hosts and credentials inline when there are one or two, and as a count
        // from three up; a credential is named by its label in the new meta, or by its raw id when
        // not found. Parts are joined with semicolons. Showing the note pulls the disclosure box
        // up to 10 dp, otherwise 18 dp.
        if (note != null && HostManifest.hasRules(note)) {
            val sep = localized("、", ", ")
            val parts = mutableListOf<String>()
            if (note.hosts.isNotEmpty()) parts.add(
                if (note.hosts.size >= 3)
                    String.format(StringResources.get(this, "install.new.hostsN"), note.hosts.size)
                else String.format(
                    StringResources.get(this, "install.new.hosts"),
                    note.hosts.joinToString(sep)
                )
            )
            if (note.credentials.isNotEmpty()) parts.add(
                if (note.credentials.size >= 3)
                    String.format(StringResources.get(this, "install.new.credsN"), note.credentials.size)
                else String.format(
                    StringResources.get(this, "install.new.creds"),
                    note.credentials.joinToString(sep) { id -> creds?.firstOrNull { it["id"] == id }?.let(::pickLabel) ?: id.toString() })
            )
            if (note.tasks) parts.add(StringResources.get(this, "install.new.tasks"))
            newInVersionTv.text = String.format(
                StringResources.get(this, "install.newInVersion"),
                parts.joinToString(localized("；", "; "))
            )
            newInVersionTv.visibility = View.VISIBLE
            setDiscMargin(dp(10))
        } else {
            newInVersionTv.visibility = View.GONE
            setDiscMargin(dp(18))
        }

        // Holds when reviewPos is at least 1 and reviewTotal at least 2, for example 2 of 5. The
        // note then sits 4 dp under the position line, and without a note the disclosure box moves
        // up to 10 dp.
        val hasReviewPos = reviewPos >= 1 && reviewTotal >= 1 && reviewTotal >= 2
        (newInVersionTv.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
            lp.topMargin = dp(if (hasReviewPos) 4 else sepMargin)
            newInVersionTv.layoutParams = lp
        }
        if (hasReviewPos) {
            reviewPosTv.text = String.format(
                StringResources.get(this, "install.reviewPos"), reviewPos, reviewTotal
            )
            reviewPosTv.visibility = View.VISIBLE
            if (newInVersionTv.visibility != View.VISIBLE) setDiscMargin(dp(10))
        } else reviewPosTv.visibility = View.GONE

        // The about section is rebuilt on every bind: a divider, a heading, then the info rows.
        detailBox.removeAllViews()
        detailBox.addView(View(this).apply {
            setBackgroundColor(Color.parseColor(if (isDark) "#262A31" else "#E4E7EC"))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(1)
            ).apply { bottomMargin = dp(12) }
        })
        detailBox.addView(TextView(this).apply {
            text = StringResources.get(this@InstallActivity, "install.about")
            textSize = 12f
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                FontWeights.semiBold(Typeface.DEFAULT)
            else
                Typeface.DEFAULT_BOLD
            setTextColor(Color.parseColor(if (isDark) "#8E939B" else "#6B7280"))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dp(4) }
        })
        // A deleted publisher shows the deleted text; otherwise the display name when it is not
        // blank, else the handle. A null or blank result shows the unnamed text.
        val publisher = item.publisher?.let { p ->
            when {
                p.deleted -> StringResources.get(this, "install.publisherDeleted")
                else -> p.displayName?.takeIf { it.isNotBlank() } ?: p.handle
            }
        }
        detailBox.addView(
            buildInfoRow(
                StringResources.get(this, "install.publisher"),
                publisher?.takeIf { it.isNotBlank() } ?: StringResources.get(this, "install.unnamed")
            )
        )
        // The value is read as epoch milliseconds and formatted as year-month-day in the device's
        // default time zone.
        item.publishedAt?.let { published ->
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                Date(published.toLong())
            )
            detailBox.addView(
                buildInfoRow(
                    StringResources.get(this, "install.publishedAt"),
                    date
                )
            )
        }
        item.category?.let { category ->
            detailBox.addView(
                buildInfoRow(
                    StringResources.get(this, "install.category"),
                    category
                )
            )
        }
        // Capabilities in HIDDEN_CAPS are left out. Each remaining one is shown through its
        // "cap.<name>" string, and the raw name is used when the lookup returns the key unchanged,
        // so "storage" shows its string while an unknown "foo" shows "foo".
        val features = item.requires.filterNot { it in HIDDEN_CAPS }.map { req ->
            val key = "cap.$req"
            StringResources.get(this, key).takeIf { it != key } ?: req
        }
        if (features.isNotEmpty()) {
            detailBox.addView(
                buildInfoRow(
                    StringResources.get(this, "install.features"),
                    features.joinToString(localized("、", ", "))
                )
            )
        }
        // System bundles get no report row; for the others, a tap passes the version, id and share
        // id to the report flow.
        if (!BundleRepo.isSystemBundle(id)) {
            detailBox.addView(LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, dp(6), 0, dp(6))
                isClickable = true
                setOnClickListener { ThemeSettings.reportItem(item.version, this@InstallActivity, item.id, item.shareSid) }
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dp(8)
                    gravity = Gravity.START
                }
                addView(ImageView(this@InstallActivity).apply {
                    setImageResource(R.drawable.ic_xb_flag_outline)
                    imageTintList = ColorStateList.valueOf(Color.parseColor(if (isDark) "#FF453A" else "#FF3B30"))
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    layoutParams = LinearLayout.LayoutParams(dp(14), dp(14))
                })
                addView(TextView(this@InstallActivity).apply {
                    text = StringResources.get(this@InstallActivity, "install.report")
                    textSize = 13f
                    setTextColor(Color.parseColor(if (isDark) "#FF453A" else "#FF3B30"))
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { marginStart = dp(6) }
                })
            })
        }
        // Every bind starts with the about section collapsed, the chevron level and the entry
        // visible, whatever state the previous bundle left.
        detailExpanded = false
        detailBox.visibility = View.GONE
        detailBox.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        detailEntry.rotation = 0f
        detailEntry.contentDescription = StringResources.get(this, "install.viewDetail")
        detailEntry.visibility = View.VISIBLE

        primaryBtn.visibility = View.VISIBLE
        // An update that came through a share names the target version; the tag carries the
        // action, which the click listener reads.
        primaryBtn.text = when (action) {
            BundleAction2.INSTALL -> localized("安装", "Install")
            BundleAction2.UPDATE -> if (item.sharedBy != null)
                localized("更新到 v${item.version}", "Update to v${item.version}")
            else
                localized("更新", "Update")
            BundleAction2.OPEN -> localized("打开", "Open")
            BundleAction2.ADOPT -> StringResources.get(this@InstallActivity, "storeAdopt.action")
        }
        primaryBtn.tag = action
    }

    /**
     * A shared bundle shows "by {name}", with the unnamed text for a blank name, in grey. A
     * featured bundle that was not shared shows the featured text in green, and anything else
     * shows community in grey. The outline is drawn in the same colour as the text.
     */
    fun bindTrustChip(item: BundleMeta2) {
        val featured = item.tier == "featured"
        val trustedFeatured = featured && item.sharedBy == null
        val text = item.sharedBy?.let {
            StringResources.get(this, "shareImport.by")
                .replace("{name}", it.ifBlank { StringResources.get(this, "shareImport.unnamed") })
        } ?: if (trustedFeatured) StringResources.get(this, "tier.featured")
        else StringResources.get(this, "tier.community")
        trustChip.text = text
        val color = if (trustedFeatured) Color.parseColor(if (isDark) "#6FE8BE" else "#128F66")
        else Color.parseColor(if (isDark) "#8E939B" else "#6B7280")
        trustChip.setTextColor(color)
        trustChip.background = GradientDrawable().apply {
            cornerRadius = dp(10).toFloat()
            setStroke(dp(1), color)
        }
        trustChip.visibility = View.VISIBLE
    }

    /**
     * Claims the id first: when another holder already has it, the sheet shows an updating message
     * without retry and installs nothing. Progress is indeterminate, so the bar stays hidden.
     */
    fun startInstall(item: BundleMeta2, bytes: ByteArray?) {
        if (lockedId == null) {
            if (!ActiveIdTracker.INSTANCE.addActiveId(item.id)) {
                showError(localized("更新中…", "Updating…"), null)
                return
            }
            lockedId = item.id
        }
        showProgress(localized("正在安装…", "Installing…"), null)

        scope.launch { installResultCoroutine(this@InstallActivity, item, bytes ?: return@launch) }
    }

    /**
     * Takes the same id lock as startInstall, then shows a determinate bar starting at 0 while the
     * store download runs.
     */
    fun startAdopt(item: BundleMeta2, isUpdate: Boolean) {
        if (lockedId == null) {
            if (!ActiveIdTracker.INSTANCE.addActiveId(item.id)) {
                showError(localized("更新中…", "Updating…"), null)
                return
            }
            lockedId = item.id
        }

        showProgress(localized("下载中…", "Downloading…"), 0)

        scope.launch { handleStoreAdopt(item, isUpdate) }
    }

    /**
     * A null percentage hides the bar and leaves only the message; the button, disclosures and
     * about section are all hidden while work runs.
     */
    fun showProgress(msg: String, pct: Int?) {
        currentItem?.let { bindHeader(it) }
        spinner.visibility = View.GONE
        statusLabel.text = msg
        if (pct != null) {
            progressBar.visibility = View.VISIBLE
            progressBar.progress = pct
        } else {
            progressBar.visibility = View.GONE
        }
        primaryBtn.visibility = View.GONE
        discBox.visibility = View.GONE
        newInVersionTv.visibility = View.GONE
        hideDetailSection()
    }

    /**
     * Keeps a real logo that is already shown but clears anything else, so a placeholder from an
     * earlier bundle does not stay on screen.
     */
    fun showLoading() {
        titleLabel.text = localized("正在获取…", "Loading…")
        subLabel.text = ""
        statusLabel.text = ""
        progressBar.visibility = View.GONE
        primaryBtn.visibility = View.GONE
        discBox.visibility = View.GONE
        newInVersionTv.visibility = View.GONE
        spinner.visibility = View.VISIBLE
        if (!logoLoaded) logoView.setImageDrawable(null)
        hideDetailSection()
    }

    // Views may not exist yet if this runs before onCreate built the layout.
    fun hideDetailSection() {
        if (::reviewPosTv.isInitialized) reviewPosTv.visibility = View.GONE
        if (::trustChip.isInitialized) trustChip.visibility = View.GONE
        if (::detailEntry.isInitialized) detailEntry.visibility = View.GONE
        // Also resets the animated height and the expanded flag, so that the next bindDetails
        // starts collapsed.
        if (::detailBox.isInitialized) {
            detailBox.visibility = View.GONE
            detailBox.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            detailExpanded = false
        }
    }

    /**
     * Succeeds only when the intent names a follow-up widget, the id is the one the sheet was
     * launched for, and the bundle is installed; the sheet then closes with no transition and no
     * result.
     */
    fun tryOpenThen(id: String): Boolean {
        val thenWidget = intent?.getStringExtra("thenWidget") ?: ""
        if (thenWidget.isNotEmpty() && id == intent?.getStringExtra("id") &&
            BundleRepo.findBundle(id) != null
        ) {
            AppHelper.openThenWidget(
                this, id, thenWidget,
                intent?.getStringExtra("thenParams"),
                intent?.getBooleanExtra("fromShare", false) == true
            )
            finish()
            overridePendingTransition(0, 0)
            return true
        }
        return false
    }

    /**
     * OK tells the caller to advance the chain: reviewPos 2 of 5 returns 3 and 5, while 0 of 0
     * returns 1 and 1. The scrim fades and the card slides down by its height over 160 ms, and
     * finish runs when the slide ends.
     */
    fun finishWithResult(ok: Boolean) {
        if (finishing) return
        finishing = true
        cardView?.removeCallbacks(dismissTask)
        if (ok) {
            setResult(
                RESULT_OK,
                Intent().putExtra("reviewPos", reviewPos + 1)
                    .putExtra("reviewTotal", maxOf(reviewTotal, reviewPos + 1))
            )
        } else setResult(RESULT_CANCELED)
        val card = cardView
        if (card == null) {
            finish()
            return
        }
        scrimView?.animate()?.alpha(0f)?.setDuration(160)?.start()
        card.animate()
            .translationY(card.height.toFloat())
            .setDuration(160)
            .setInterpolator(AccelerateInterpolator(1.2f))
            .withEndAction { finish() }
            .start()
    }

    companion object {

        @JvmField val HIDDEN_CAPS = setOf("rcn", "af")

        val ALL_TAGS = setOf("rcn", "af", "banner", "i18n")

        /** What a bundle's "requires" may name on this app version: the tags above and the capabilities it describes. */
        val supportedFeatures = ALL_TAGS + setOf("input2", "storage")

        /** supportedFeatures under the name the store meta handler uses. */
        val knownTools get() = supportedFeatures

        /**
         * Drives the layout height frame by frame over 220 ms and calls onEnd from onAnimationEnd,
         * which also runs when the animator is cancelled.
         */
        @JvmStatic fun animateHeight(view: View, from: Int, to: Int, onEnd: () -> Unit) {
            val animator = ValueAnimator.ofInt(from, to)
            animator.duration = 220
            animator.addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                view.requestLayout()
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
            animator.start()
        }

        /**
         * Blocking network read, so it must run off the main thread. A non-200 status returns
         * null, while connection and read errors propagate; the connection is closed either way.
         * Without a callback the whole body is read at once.
         */
        @JvmStatic fun downloadBytes(url: String, onProgress: ((Int?) -> Unit)? = null): ByteArray? {
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 5_000
                readTimeout = 30_000
            }
            return try {
                if (conn.responseCode != 200) return null
                if (onProgress == null) conn.inputStream.readBytes()
                else {
                    // With an unknown length the callback gets one null and no percentages. A
                    // known length preallocates at least 64 KiB, and without one the buffer starts
                    // at 256 KiB.
                    val total = conn.contentLengthLong
                    if (total <= 0) onProgress(null)
                    val expected = if (total > 0) total.toInt().coerceAtLeast(65_536) else 256 * 1024
                    val out = ByteArrayOutputStream(expected)
                    val buf = ByteArray(65_536)
                    conn.inputStream.use { input ->
                        var done = 0L
                        var lastPct = -1
                        var n: Int
                        while (input.read(buf).also { n = it } >= 0) {
                            out.write(buf, 0, n)
                            done += n
                            if (total > 0) {
                                // Reports only when the whole percentage changes: with a 200,000
                                // byte body, the first 65,536 bytes give 32, and repeated values
                                // are not sent again.
                                val pct = (done * 100 / total).toInt().coerceIn(0, 100)
                                if (pct != lastPct) {
                                    onProgress(pct)
                                    lastPct = pct
                                }
                            }
                        }
                    }
                    out.toByteArray()
                }
            } finally {
                conn.disconnect()
            }
        }

        /**
         * Returns the status code together with the body for 200 and null for any other code;
         * errors from the connection propagate, and the connection is closed in either case.
         */
        fun fetchText(url: String): Pair<Int, String?> {
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 5_000
                readTimeout = 12_000
                setRequestProperty("x-engine", "4.0.0")
                val region = "cn"
                if (region.isNotEmpty()) {
                    setRequestProperty("x-region", region)
                }
            }
            return try {
                val code = conn.responseCode
                code to if (code == 200) conn.inputStream.bufferedReader().readText() else null
            } finally {
                conn.disconnect()
            }
        }
    }
}
