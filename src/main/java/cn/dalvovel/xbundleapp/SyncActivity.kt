/*
 * Runs the sync screen on the main thread. onCreate sets up a scrolling column, and rebuildUi
 * clears and refills it from SyncManager's status, statusText and syncStatus whenever state
 * changes. Pair links come in by intent or scanner result and go through handlePairCode to
 * finishPairing. Joins run JoinSyncTask on SyncManager's scope and post back before the device
 * list reloads. QR expiry timers live on mainHandler, held in Ref boxes shared with the sheet
 * callbacks, and onDestroy cancels the pairing wait, pending handler work, the popup and the
 * screen's scope.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import app.form.LambdaDispatch
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.text.DateFormat
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Where joining another device stands, as the "give" sheet shows it. */
enum class ConnectionState { WAITING, JOINED, ALREADY, TIMED_OUT, FAILED }

/**
 * Cloud sync screen (Mine id 9, XBProClickListener, scanner `pair` / `fromScan`,
 * `numable://app/sync-pair?p=&k=`): status, sync switch, pairing by QR, device list; the work is
 * handed on to [SyncManager].
 */
class SyncActivity : Activity() {

    /**
     * QR expiry runnables are posted here; onDestroy removes every callback, so no expiry fires
     * after the screen closes.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Cancelled in onDestroy. Joins run on SyncManager.scope instead, so they can finish after
     * this screen is gone.
     */
    @JvmField val scope: CoroutineScope = MainScope()
    @JvmField val saveRequestCode = 7401
    /**
     * A result for this code means the user picked where pendingFile goes; onActivityResult copies
     * the file there and then joins in REPLACE mode.
     */
    @JvmField val restoreRequestCode = 7402
    /**
     * Scanner results for this code carry the read pair code in the "text" extra.
     */
    @JvmField val scanRequestCode = 7403
    /**
     * While set, this replaces the computed status line. pairWithSecret and finishPairing set it
     * for their wait and clear it when done.
     */
    @JvmField var statusText: String? = null
    /**
     * The last state reloadDevices got; its device list is drawn when linked.
     */
    @JvmField var syncStatus: SyncState? = null
    @JvmField var debugDeletePreview: Any? = null
    /** The backup built before a replace, waiting for the user to pick where it goes. */
    @JvmField var pendingFile: File? = null
    /**
     * The key used for the REPLACE join once the backup is saved; it is cleared together with
     * pendingFile.
     */
    @JvmField var pendingSecret: ByteArray? = null
    @JvmField var pendingContainer: Any? = null
    @JvmField var backupButton: TextView? = null
    /**
     * At most one pairing wait is held; each new start cancels the previous one first.
     */
    @JvmField var pairingSubscription: Job? = null
    @JvmField var popupWindow: PopupWindow? = null
    /**
     * Read by rebuildUi to decide whether the freshly built progress bar is visible.
     */
    @JvmField var busy = false
    @JvmField var backupRunning = false
    @JvmField var actionPending = false
    /**
     * Set in onCreate before any view is built, because dp() and the corner radii multiply by it.
     */
    @JvmField var density = 1f
    /**
     * matchWidth and matchParent are both MATCH_PARENT; wrapHeight and wrapContent are both
     * WRAP_CONTENT.
     */
    @JvmField val matchWidth = LinearLayout.LayoutParams.MATCH_PARENT
    @JvmField val matchParent = LinearLayout.LayoutParams.MATCH_PARENT
    @JvmField val wrapHeight = LinearLayout.LayoutParams.WRAP_CONTENT
    @JvmField val wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT
    @JvmField val boldTypeface: Typeface = Typeface.DEFAULT_BOLD
    private var dark = false
    /**
     * Ensures the refresh job is started at most once per activity instance.
     */
    private var subscribed = false
    /**
     * lateinit: rebuildUi before onCreate would throw.
     */
    private lateinit var content: LinearLayout
    private var progress: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        density = resources.displayMetrics.density
        dark = ThemeSettings.themeMode(this) == "dark"
        // SyncManager is set up before rebuildUi, which reads its status.
        SyncManager.init(this)
        content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((20 * density).toInt(), (24 * density).toInt(), (20 * density).toInt(), (24 * density).toInt())
        }
        setContentView(ScrollView(this).apply {
            setBackgroundColor(Color.parseColor(if (dark) "#0E1116" else "#F6F7F9"))
            addView(content)
        })
        // The screen is drawn first, so a pair link in the starting intent can put its waiting
        // line over it.
        rebuildUi()
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // The "pair" extra wins. Otherwise a data URI is used only if its text contains
        // "sync-pair".
        val pair = intent?.getStringExtra("pair") ?: intent?.data?.toString()?.takeIf { it.contains("sync-pair") }
        // A scanned code (fromScan true) goes straight through; a link opened any other way asks
        // first. pair is non-null only when intent is.
        if (pair != null) handlePairCode(pair, !intent!!.getBooleanExtra("fromScan", false))
        val box = pendingSyncBox
        if (box != null) {
            // The box is cleared before the join, so a later intent or start does not join with it
            // again.
            pendingSyncBox = null
            joinWithSecret(box)
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so the refresh job starts as soon as sync becomes ready.
        subscribeStateIfNeeded()
        // The device list is the server's: it is read each time the screen shows.
        if (SyncManager.isLinked()) reloadDevices()
    }

    override fun onDestroy() {
        // The pairing wait is cancelled and timers are removed before the scope, so no callback
        // touches views after teardown.
        pairingSubscription?.cancel(null)
        pairingSubscription = null
        mainHandler.removeCallbacksAndMessages(null)
        popupWindow?.dismiss()
        scope.cancel()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The scanner (not unified) hands back the pair code it read as "text" (onBarcodeResult).
        if (requestCode == scanRequestCode && resultCode == RESULT_OK) data?.getStringExtra("text")?.let { handlePairCode(it, false) }
        // Saving the backup: the file is copied to the chosen place, then the device joins with
        // pendingSecret in REPLACE mode.
        if (requestCode == restoreRequestCode) {
            val uri = data?.data
            val file = pendingFile
            val secret = pendingSecret
            if (resultCode == RESULT_OK && uri != null && file != null && secret != null) {
                contentResolver.openOutputStream(uri, "w")?.use { out -> file.inputStream().use { it.copyTo(out) } }
                pairWithSecret(secret, EngineMode.REPLACE)
            }
            // The temporary backup is deleted and the pending fields are reset whatever the
            // result, including a cancelled picker.
            file?.delete()
            pendingFile = null
            pendingSecret = null
            pendingContainer = null
        }
    }

    // ---- state --------------------------------------------------------------------------

    fun setKeepScreenOn(on: Boolean) {
        if (on) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun subscribeStateIfNeeded() {
        // Skipped when already started or while sync is not ready; a later resume tries again.
        if (subscribed || !SyncManager.isSyncReady()) return
        subscribed = true
        SyncManager.ensureRefreshJob()
    }

    fun reloadDevices() {
        // A success whose value is not a SyncState keeps the old syncStatus but still redraws.
        // Errors are shown as a toast on the main thread.
        SyncManager.launchRequest({ state ->
            SyncManager.postToMain {
                if (state is SyncState) syncStatus = state
                rebuildUi()
            }
        }, { error -> SyncManager.postToMain { showError(error) } })
    }

    fun render() = rebuildUi()

    /** Rebuilds the screen from [SyncManager]'s status, [statusText] and [syncStatus]. */
    fun rebuildUi() {
        // Callbacks posted after the screen closed land here; the guard stops them from building
        // views on a dead activity.
        if (isFinishing || isDestroyed) return
        content.removeAllViews()
        content.addView(TextView(this).apply {
            text = localize("sync.title")
            textSize = 22f
            typeface = boldTypeface
            setTextColor(Color.parseColor(if (dark) "#F3F4F6" else "#0E1116"))
        })
        val status = SyncManager.getSyncStatus()
        // statusText wins. Otherwise, for example, signed in and linked with a lastSyncedAt gives
        // the "last synced" text plus the formatted time.
        val line = statusText ?: when {
            !status.ready -> localize("sync.notSignedIn")
            !status.linked -> localize("sync.off")
            status.lastSyncedAt != null -> localize("sync.lastSynced") + " " + formatDate(status.lastSyncedAt)
            else -> localize("sync.on")
        }
        // Signed out, the line is the button that signs in first (SyncAction 22).
        content.addView(if (!status.ready && statusText == null) createFullWidthButton(line, dark, true, SyncAction(this, 22)) else footText(line))
        // A new bar is built on every rebuild; showProgress and setBackupBusy later toggle this
        // current one.
        progress = ProgressBar(this).apply { visibility = if (busy) View.VISIBLE else View.GONE }
        content.addView(progress)
        // Three layouts: not signed in shows only the status line, signed in but unlinked offers
        // enable or join, and linked shows the actions and the device list.
        if (status.ready && !status.linked) {
            // Turn on as the account's first device, or join: show this device's code to a synced
            // device, or enter the recovery code.
            content.addView(createFullWidthButton(localize("sync.enable"), dark, true, SyncAction(this, 14)))
            content.addView(createFullWidthButton(localize("sync.qrMineTitle"), dark, false, SyncAction(this, 15)))
            content.addView(createFullWidthButton(localize("sync.rcVerifyDesc"), dark, false, SyncAction(this, 12)))
        } else if (status.linked) {
            content.addView(createFullWidthButton(localize("sync.now"), dark, true, SyncButtonClickListener(this, 0)))
            // A new device shows its code; scanning it here hands it the key (finishPairing).
            content.addView(createFullWidthButton(localize("sync.addDevice"), dark, false, SyncAction(this, 6)))
            content.addView(createFullWidthButton(localize("sync.rcView"), dark, false, SyncAction(this, 2)))
            content.addView(createFullWidthButton(localize("sync.disable"), dark, false, SyncAction(this, 4)))
            content.addView(createFullWidthButton(localize("sync.deleteCloud"), dark, false, SyncAction(this, 5)))
            // Most recently seen first (KindComparator 21).
            @Suppress("UNCHECKED_CAST")
            val devices = syncStatus?.devices.orEmpty().filter { !it.hidden }.sortedWith(KindComparator(21) as Comparator<DeviceInfo>)
            if (devices.isNotEmpty()) {
                val card = createCardLayout()
                devices.forEachIndexed { i, d ->
                    if (i > 0) card.addView(createDivider())
                    // The device's own label is used, else its platform name; for example, no
                    // label and platform "ios" gives "iOS", and this device gets the "this device"
                    // suffix.
                    card.addView(footText((d.label ?: platformLabel(d.platform)) + if (d.isSelf) " · " + localize("sync.thisDevice") else ""))
                }
                content.addView(card)
            }
        }
    }

    fun showProgress(show: Boolean) {
        progress?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Also disables backupButton while busy and enables it again after.
     */
    fun setBackupBusy(value: Boolean) {
        busy = value
        showProgress(value)
        backupButton?.let { FormViewBuilder.setButtonEnabled(it, !value) }
    }

    fun errorText(error: Throwable?): String {
        val detail = (error as? ArchiveException)?.detail
        // An ArchiveException with a detail maps to the key "sync.err.<detail>"; otherwise the
        // message is used, and with no message the generic failure text.
        return if (detail != null) localize("sync.err.$detail") else error?.message ?: localize("sync.failed")
    }

    fun showError(error: Any?) {
        // Accepts a Throwable or anything else, shown by its toString, and falls back to the
        // failure text on null.
        val text = if (error is Throwable) errorText(error) else error?.toString() ?: localize("sync.failed")
        UiHelper.showToast(this, text, MessageLevel.ERROR)
    }

    fun localize(key: String): String = StringResources.get(this, key)

    fun heldTypeLabel(type: String): String = localize("sync.type.$type")

    // ---- pairing ------------------------------------------------------------------------

    fun openScanner() {
        startActivityForResult(Intent(this, SyncScanActivity::class.java), scanRequestCode)
    }

    /** Shows the recovery code (SyncAction 3: a sheet built by ActionStore 2). */
    fun launchRecoveryExport() {
        SyncAction(this, 3).invoke()
    }

    /**
     * Shows a pair QR (`numable://app/sync-pair?p=&k=`) sealed with [secret] on the "My sync code"
     * page (LambdaDispatch 16), which waits for the other device's key box and joins it; closing
     * the page stops the wait (SyncAction 26).
     */
    fun startSecretPairing(secret: ByteArray) {
        // 12 random bytes, base64url-encoded, name this pairing.
        val pairId = CryptoUtil.base64UrlEncode(CryptoUtil.randomBytes(12))
        val qrText = "numable://app/sync-pair?p=$pairId&k=" + CryptoUtil.base64UrlEncode(secret)
        // Any older pairing wait is cancelled so only one is active.
        pairingSubscription?.cancel(null)
        // The QR expires 600,000 ms, ten minutes, after it is shown.
        AppHelper.showAction(this, 420, SyncAction(this, 26), LambdaDispatch(16, this, QrPayload(pairId, secret, qrText, System.currentTimeMillis() + 600_000L)), 12)
    }

    fun joinWithSecret(secret: ByteArray) {
        pairWithSecret(secret, EngineMode.MERGE)
    }

    fun restoreWithKey(key: ByteArray) {
        pairWithSecret(key, EngineMode.REPLACE)
    }

    fun applySync(data: ByteArray, mode: EngineMode) {
        pairWithSecret(data, mode)
    }

    /** Joins the sync with [secret]; [mode] says whether this device's data is merged or replaced. */
    fun pairWithSecret(secret: ByteArray, mode: EngineMode) {
        // busy and statusText are set and drawn before launching, so the waiting state shows at
        // once.
        busy = true
        statusText = localize("sync.enabling")
        rebuildUi()
        SyncManager.scope.launch {
            // runCatching turns a failed join into a result, so the post-back always clears busy
            // and the status line.
            val result = runCatching { JoinSyncTask(secret, mode).run() }
            SyncManager.postToMain {
                busy = false
                statusText = null
                result.exceptionOrNull()?.let { showError(it) }
                reloadDevices()
            }
        }
    }

    /** A scanned or opened `numable://app/sync-pair?p=&k=` link; [confirm] asks first. */
    fun handlePairCode(code: String, confirm: Boolean) {
        // Surrounding whitespace from a scan or paste is trimmed before parsing.
        val uri = Uri.parse(code.trim())
        val pairId = uri.getQueryParameter("p")
        // A k that fails to decode counts as missing.
        val key = try { uri.getQueryParameter("k")?.let { CryptoUtil.base64UrlDecode(it) } } catch (e: Exception) { null }
        // Requires a non-empty pair id and a key of exactly 16 bytes; for example, a k that
        // decodes to 32 bytes is rejected.
        if (pairId.isNullOrEmpty() || key == null || key.size != 16) {
            showError(localize("sync.pairInvalid"))
            return
        }
        // Without confirm the code pairs at once; finishPairing returns Unit, so this also ends
        // the method.
        if (!confirm) return finishPairing(pairId, key)
        android.app.AlertDialog.Builder(this)
            .setMessage(localize("sync.pairConfirm"))
            .setPositiveButton(localize("common.ok")) { _, _ -> finishPairing(pairId, key) }
            .setNegativeButton(localize("common.cancel"), null)
            .show()
    }

    /** Sends this device's sync key to the device that showed pair [pairId], sealed with [key]. */
    fun finishPairing(pairId: String, key: ByteArray) {
        pairingSubscription?.cancel(null)
        statusText = localize("sync.qrWaiting")
        rebuildUi()
        // The completion callback drops the subscription and the waiting line, then shows the
        // error or reloads devices.
        pairingSubscription = SyncManager.sendPairing(pairId, key) { result ->
            pairingSubscription = null
            statusText = null
            if (result is Throwable) showError(result) else reloadDevices()
            rebuildUi()
        }
    }

    /** Builds a new pair QR into [payload], shows it in [qrView] and restarts the expiry timer. */
    fun refreshPairQr(payload: Ref.ObjectRef<Any?>, qrView: Any?, timer: Ref.ObjectRef<Any?>, status: TextView, regenView: TextView) {
        // Does nothing unless the box holds a QrPayload.
        val old = payload.element as? QrPayload ?: return
        // The new payload keeps the old fields and only moves the expiry ten minutes ahead, so the
        // redrawn QR carries the same text.
        val next = QrPayload(old.title, old.imageBytes, old.qrText, System.currentTimeMillis() + 600_000L)
        payload.element = next
        (qrView as? ImageView)?.setImageBitmap(qrBitmap(next.qrText))
        regenView.visibility = View.GONE
        status.text = localize("sync.qrWaiting")
        // The old timer is removed and a new one is set for the new expiry.
        scheduleQrExpiry(timer, payload, status, this, regenView)
    }

    // ---- views --------------------------------------------------------------------------

    private fun dp(v: Float) = (v * density).toInt()

    fun mediumTypeface(): Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    private fun footText(text: String) = TextView(this).apply {
        this.text = text
        textSize = 13f
        setTextColor(Color.parseColor(if (dark) "#8E939B" else "#6B7280"))
        setPadding(0, dp(8f), 0, dp(8f))
    }

    fun createCardLayout(): LinearLayout = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        background = GradientDrawable().apply {
            cornerRadius = 14 * density
            setColor(Color.parseColor(if (dark) "#20232A" else "#FFFFFF"))
        }
        layoutParams = LinearLayout.LayoutParams(matchWidth, wrapHeight)
    }

    fun createDivider(): View = View(this).apply {
        setBackgroundColor(Color.parseColor(if (dark) "#17FFFFFF" else "#140F141E"))
        // At least 1 px high: at density 1.5, 0.5 × 1.5 rounds down to 0, so 1 is used.
        layoutParams = LinearLayout.LayoutParams(matchWidth, maxOf(1, (0.5f * density).toInt()))
    }

    /** A 46 dp button; [fill] is the primary look; [clickHandler] is a listener or a function. */
    fun createFullWidthButton(text: String, dark: Boolean, fill: Boolean, clickHandler: Any?): TextView = TextView(this).apply {
        this.text = text
        gravity = Gravity.CENTER
        typeface = mediumTypeface()
        textSize = 15f
        val accent = Color.parseColor(if (dark) "#6FE8BE" else "#128F66")
        setTextColor(if (fill) Color.WHITE else accent)
        background = GradientDrawable().apply {
            cornerRadius = 14 * density
            // A filled button uses the accent background; the other style is an outline of at
            // least 1 px in the accent colour.
            if (fill) setColor(accent) else setStroke(maxOf(1, dp(1f)), accent)
        }
        layoutParams = LinearLayout.LayoutParams(matchWidth, dp(46f)).apply { topMargin = dp(12f) }
        // The click is dispatched by the handler's type; null or any other type makes the button
        // do nothing.
        setOnClickListener { v ->
            @Suppress("UNCHECKED_CAST")
            when (clickHandler) {
                is View.OnClickListener -> clickHandler.onClick(v)
                is Function0<*> -> clickHandler.invoke()
                is Runnable -> clickHandler.run()
            }
        }
    }

    fun makeButton(text: String, dark: Boolean, fill: Boolean, clickHandler: Any?): TextView =
        createFullWidthButton(text, dark, fill, clickHandler)

    fun createCancelButton(form: FormViewBuilder): TextView =
        createFullWidthButton(localize("common.cancel"), form.dark, false, { form.dismiss.invoke() })

    fun makeCancelButton(sheet: FormViewBuilder): TextView = createCancelButton(sheet)

    private fun qrBitmap(text: String): Bitmap {
        val size = dp(200f)
        // The matrix is encoded at the bitmap's size and copied one pixel at a time; at density 2
        // that is 400×400, or 160,000 setPixel calls.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        for (x in 0 until size) for (y in 0 until size) bmp.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return bmp
    }

    fun createQrView(text: String): ImageView = ImageView(this).apply {
        setImageBitmap(qrBitmap(text))
        layoutParams = LinearLayout.LayoutParams(dp(200f), dp(200f)).apply { gravity = Gravity.CENTER_HORIZONTAL; topMargin = dp(12f) }
    }

    fun qrImage(text: String): ImageView = createQrView(text)

    /** The recovery code in groups, selectable so it can be copied. */
    fun renderRecoveryCode(row: FormViewBuilder, code: String, showExisting: Boolean) {
        row.rootLayout.addView(TextView(this).apply {
            // With showExisting the code is shown as given; otherwise CryptoUtil groups it with
            // dashes.
            text = if (showExisting) code else CryptoUtil.formatWithDashes(code)
            typeface = Typeface.MONOSPACE
            textSize = 18f
            gravity = Gravity.CENTER
            setTextIsSelectable(true)
            setTextColor(Color.parseColor(if (row.dark) "#F3F4F6" else "#0E1116"))
            setPadding(0, dp(12f), 0, dp(12f))
        })
    }

    fun addRecoveryCode(row: FormViewBuilder, code: String, showExisting: Boolean) = renderRecoveryCode(row, code, showExisting)

    fun deviceIcon(key: String, boxDp: Int, iconDp: Int, dark: Boolean): LinearLayout = LinearLayout(this).apply {
        gravity = Gravity.CENTER
        background = GradientDrawable().apply {
            // Corners round to a quarter of the box; for example, a 40 dp box gets 10 dp.
            cornerRadius = boxDp * density / 4
            setColor(Color.parseColor(if (dark) "#296FE8BE" else "#1F128F66"))
        }
        addView(TextView(this@SyncActivity).apply {
            // Shows only the key's first character, upper-cased; an empty key leaves the text
            // empty.
            text = key.take(1).uppercase()
            // The letter's text size is 0.6 of iconDp, in sp.
            textSize = iconDp * 0.6f
            gravity = Gravity.CENTER
        })
        layoutParams = LinearLayout.LayoutParams(dp(boxDp.toFloat()), dp(boxDp.toFloat())).apply { gravity = Gravity.CENTER_HORIZONTAL }
    }

    companion object {
        /**
         * The four array fields all refer to this one instance.
         */
        @JvmField val DEFAULT_PAYLOAD = ByteArray(0)
        @JvmField val pendingPayload = DEFAULT_PAYLOAD
        @JvmField val keyBytes = DEFAULT_PAYLOAD
        @JvmField val buffer = DEFAULT_PAYLOAD
        /** A sync box scanned elsewhere, taken up by the next SyncActivity to start. */
        @JvmField var pendingSyncBox: ByteArray? = null

        /**
         * Callbacks continue only while their flag is still set and the activity is neither
         * finishing nor destroyed.
         */
        @JvmStatic fun isAlive(alive: Ref.BooleanRef, activity: SyncActivity): Boolean =
            alive.element && !activity.isFinishing && !activity.isDestroyed

        @JvmStatic fun isStillActive(alive: Ref.BooleanRef, activity: SyncActivity): Boolean = isAlive(alive, activity)

        /** The same checks for the Java callbacks, which hold the flag in an M4.m_2. */
        @JvmStatic fun isAlive(alive: M4.m_2, activity: SyncActivity): Boolean =
            alive.a && !activity.isFinishing && !activity.isDestroyed

        @JvmStatic fun isStillActive(alive: M4.m_2, activity: SyncActivity): Boolean = isAlive(alive, activity)

        /** Shows [state] (and the joined device's [name]) in the status label held by [status]. */
        @JvmStatic fun renderGiveStatus(status: Ref.ObjectRef<Any?>, activity: SyncActivity, form: FormViewBuilder, state: ConnectionState, name: String?) {
            // If the box does not hold a TextView, nothing is changed.
            val label = status.element as? TextView ?: return
            // The key is built from the state's name; for example, TIMED_OUT reads
            // "sync.give.timed_out".
            val text = StringResources.get(activity, "sync.give." + state.name.lowercase())
            label.text = if (name != null) "$text · $name" else text
            // FAILED and TIMED_OUT get their own colour; every other state gets the muted colour
            // of the form's theme.
            label.setTextColor(Color.parseColor(if (state == ConnectionState.FAILED || state == ConnectionState.TIMED_OUT) "#E5484D" else if (form.dark) "#8E939B" else "#6B7280"))
        }

        /** The same for the Java callbacks, which hold the status label in an M4.r_2. */
        @JvmStatic fun renderGiveStatus(status: M4.r_2, activity: SyncActivity, form: FormViewBuilder, state: ConnectionState, name: String?) =
            renderGiveStatus(Ref.ObjectRef<Any?>().also { it.element = status.a }, activity, form, state, name)

        /** When the QR in [payload] expires, says so in [status] and shows [regenView]. */
        @JvmStatic fun scheduleQrExpiry(timer: Ref.ObjectRef<Any?>, payload: Ref.ObjectRef<Any?>, status: TextView, activity: SyncActivity, regenView: TextView) {
            (timer.element as? Runnable)?.let { activity.mainHandler.removeCallbacks(it) }
            // Any earlier timer is removed first. With no QrPayload nothing new is scheduled,
            // though timer still holds the removed runnable.
            val expiresAt = (payload.element as? QrPayload)?.expiresAt ?: return
            val expire = Runnable {
                // Clearing the box on firing means a later refresh does not try to remove a
                // finished runnable.
                timer.element = null
                status.text = StringResources.get(activity, "sync.pairExpired")
                regenView.visibility = View.VISIBLE
            }
            timer.element = expire
            // The delay is clamped at zero, so an already expired QR is marked at once.
            activity.mainHandler.postDelayed(expire, maxOf(0L, expiresAt - System.currentTimeMillis()))
        }

        @JvmStatic fun addInfoRow(b: FormViewBuilder, host: SyncActivity, dark: Boolean, label: String, value: String?) {
            val row = LinearLayout(host).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, (8 * host.density).toInt(), 0, (8 * host.density).toInt())
            }
            row.addView(TextView(host).apply {
                text = label
                setTextColor(Color.parseColor(if (dark) "#8E939B" else "#6B7280"))
                // Zero width with weight 1 lets the label take the free space and pushes the value
                // to the right edge.
                layoutParams = LinearLayout.LayoutParams(0, host.wrapHeight, 1f)
            })
            row.addView(TextView(host).apply {
                // A null value shows a dash.
                text = value ?: "—"
                setTextColor(Color.parseColor(if (dark) "#F3F4F6" else "#0E1116"))
            })
            b.rootLayout.addView(row)
        }

        /**
         * Medium date and short time in the device's default locale.
         */
        @JvmStatic fun formatDate(ms: Long): String =
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(ms))

        /**
         * Matching ignores case; for example, "iOS" maps to "phone", and null or any unknown
         * platform maps to "device".
         */
        @JvmStatic fun iconFor(platform: String?): String = when (platform?.lowercase()) {
            "android", "ios" -> "phone"
            "tv", "androidtv" -> "tv"
            "ipad", "tablet" -> "tablet"
            else -> "device"
        }

        @JvmStatic fun platformLabel(platform: String?): String = when (platform?.lowercase()) {
            "android" -> "Android"
            "ios" -> "iOS"
            "tv", "androidtv" -> "Android TV"
            // Null or empty shows a dash. Unknown platforms are returned as given, so "Linux"
            // stays "Linux".
            null, "" -> "—"
            else -> platform
        }
    }
}
