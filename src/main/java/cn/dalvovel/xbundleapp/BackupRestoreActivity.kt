/*
 * Shows a bottom card over a dimmed backdrop that takes a backup URI from the launching intent or
 * a document picker, then steps through ImportStep states from PICKING and PARSING to PREVIEW,
 * APPLYING, and finally REPORT or ERROR. Every state change is followed by render(), which
 * rebuilds the scroll content and resets the shared progress bar, status text and primary button
 * from the fields. The preview edits the selection sets, replaceMode and cardEnabled. startApply
 * snapshots them into a RestoreManager and hands off to backupRestoreCoroutine, while open hands
 * parsing to restoreBackupCoroutine.
 */
package cn.dalvovel.xbundleapp

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Restore from a .nbk backup (BackupActivity's "restore", or a file handed in as the intent's
 * data): a bottom card that reads the file, previews its bundles (select, overwrite, merge or
 * replace, boards on/off), applies the plan and reports.
 */
class BackupRestoreActivity : ComponentActivity() {

    companion object {
        /** Marks the class for callers that dispatch on the screen kind. */
        @JvmField val classFlag = 1
        /**
         * onActivityResult compares against this code, so results from any other launch are
         * ignored.
         */
        private const val PICK_REQUEST = 7303
    }

    /**
     * render reads this. open sets PARSING, startApply sets APPLYING, and a failed apply sets
     * ERROR.
     */
    @JvmField var state = ImportStep.PICKING
    /**
     * While null, the PREVIEW branch of render leaves the box empty and startApply does nothing.
     */
    @JvmField var plan: BackupData? = null
    @JvmField var report: BackupManager.ImportReport? = null
    @JvmField var errorMessage: String? = null
    /**
     * When true, the replace-mode switch is not added, so replaceMode keeps whatever value it
     * already has.
     */
    @JvmField var modeLocked = false
    /**
     * This picks "replace" or "merge" for RestoreManager. While it is on, the overwrite boxes are
     * hidden and the start button is enabled even with nothing selected.
     */
    @JvmField var replaceMode = false
    /** Include the backup's dashboard boards. */
    @JvmField var cardEnabled = true
    /**
     * These are bundle ids in insertion order. startApply copies them with toSet, so edits after
     * the apply starts do not reach it.
     */
    @JvmField val selectedBundles = LinkedHashSet<String>()
    @JvmField val overwriteBundles = LinkedHashSet<String>()
    @JvmField var cardView: View? = null
    @JvmField var primaryButton: Button? = null
    @JvmField var progressBar: ProgressBar? = null
    private var content: LinearLayout? = null
    private var statusText: TextView? = null
    /**
     * render resets this to null, so refreshCardToggle does nothing when the current state shows
     * no boards switch.
     */
    private var boardsSwitch: Switch? = null
    private var darkMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Comparing with true means a null or false result gives light mode.
        darkMode = BackupRestoreAction(this, 1).invoke() == true
        // This converts dp to pixels. For example, at density 2.75 a 20dp padding becomes 55px.
        val d = resources.displayMetrics.density
        val root = FrameLayout(this).apply {
            setBackgroundColor(Color.parseColor("#66000000"))
            // Taps outside the card land on the backdrop and go to listener 1.
            setOnClickListener(BackupRestoreClickListener(this@BackupRestoreActivity, 1))
        }
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // A clickable card consumes its own taps, so they never reach the backdrop's listener.
            isClickable = true
            background = GradientDrawable().apply {
                setColor(Color.parseColor(if (darkMode) "#1B1E23" else "#FFFFFF"))
                val r = 20 * d
                // The radii come in pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so only the two top corners are rounded.
                cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            }
            setPadding((20 * d).toInt(), (16 * d).toInt(), (20 * d).toInt(), (20 * d).toInt())
        }
        val header = FrameLayout(this)
        header.addView(TextView(this).apply {
            text = StringResources.get(this@BackupRestoreActivity, "restore.title")
            textSize = 18f; typeface = Typeface.DEFAULT_BOLD; setTextColor(textColor())
        })
        header.addView(TextView(this).apply {
            text = "✕"; textSize = 18f; setTextColor(Color.GRAY)
            setOnClickListener(BackupRestoreClickListener(this@BackupRestoreActivity, 0))
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END))
        card.addView(header)
        val scroll = ScrollView(this)
        content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        scroll.addView(content)
        // A height of 0 with weight 1 gives the scroll whatever the header, bar, status and button
        // leave over, which keeps the button on screen.
        card.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        card.addView(progressBar)
        statusText = TextView(this).apply { setTextColor(Color.GRAY) }
        card.addView(statusText)
        primaryButton = Button(this).apply { setOnClickListener(BackupRestoreClickListener(this@BackupRestoreActivity, 2)) }
        card.addView(primaryButton)
        // The card is fixed at 80% of the screen height; for example, 2400px gives 1920px.
        val maxHeight = (resources.displayMetrics.heightPixels * 0.8f).toInt()
        root.addView(card, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maxHeight, Gravity.BOTTOM))
        cardView = card
        setContentView(root)
        card.post(BackupRestoreRunnable(this, 0))
        // The first render shows PICKING, with an indeterminate bar and a disabled start button.
        render()
        val uri = intent?.data
        // A URI in the intent's data skips the picker entirely.
        if (uri != null) open(uri) else {
            val pick = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            // If nothing can handle ACTION_OPEN_DOCUMENT, startActivityForResult throws, and the
            // card is dismissed.
            runCatching { startActivityForResult(pick, PICK_REQUEST) }.onFailure { dismissCard() }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_REQUEST) return
        val uri = data?.data
        // A cancelled pick or a result without a URI closes the card.
        if (resultCode == RESULT_OK && uri != null) open(uri) else dismissCard()
    }

    private fun open(uri: Uri) {
        // PARSING is rendered before the coroutine starts, so the button stays disabled while the
        // file is read.
        state = ImportStep.PARSING
        render()
        // The job belongs to lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch { restoreBackupCoroutine(uri) }
    }

    private fun textColor() = Color.parseColor(if (darkMode) "#F3F4F6" else "#0E1116")

    private fun line(text: String, size: Float = 14f, bold: Boolean = false): TextView = TextView(this).apply {
        this.text = text; textSize = size; setTextColor(textColor())
        if (bold) typeface = Typeface.DEFAULT_BOLD
        setPadding(0, (6 * resources.displayMetrics.density).toInt(), 0, 0)
    }

    /** Redraws the card for [state]. */
    fun render() {
        // The views do not exist until onCreate builds them, and until then render does nothing.
        val box = content ?: return
        // Content is rebuilt from the fields on every call, so handlers only change state and call
        // render.
        box.removeAllViews()
        val button = primaryButton ?: return
        val bar = progressBar ?: return
        // These defaults are restored on every call, and each state branch overrides only what it
        // needs.
        button.isEnabled = true
        bar.visibility = View.GONE
        statusText?.visibility = View.GONE
        boardsSwitch = null
        when (state) {
            ImportStep.PICKING, ImportStep.PARSING -> {
                bar.visibility = View.VISIBLE; bar.isIndeterminate = true
                // A null tag leaves the button with no role while it is disabled.
                button.isEnabled = false; button.text = StringResources.get(this, "restore.start"); button.tag = null
            }
            ImportStep.PREVIEW -> {
                val p = plan ?: return
                if (p.exportedAt.isNotEmpty()) box.addView(line(p.exportedAt, 12f))
                val lang = I18nUtils.appLanguage(this)
                for (item in p.bundles) {
                    val id = item.meta.id
                    val row = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
                    row.addView(CheckBox(this).apply {
                        text = item.meta.localizedTitle(lang)
                        setTextColor(textColor())
                        isChecked = id in selectedBundles
                        setOnClickListener(app.ui.ClickDispatcher(5, this@BackupRestoreActivity, id))
                    })
                    val local = BundleRegistry.findBundle(id)
                    // The overwrite box appears only in merge mode, for a selected bundle whose id
                    // is already installed. For example, if bundle "a" is installed and selected,
                    // the box shows, but it disappears once replaceMode is on.
                    if (local != null && !replaceMode && id in selectedBundles) {
                        val overwrite = id in overwriteBundles
                        row.addView(CheckBox(this).apply {
                            text = StringResources.get(this@BackupRestoreActivity, "restore.overwrite")
                            setTextColor(Color.GRAY)
                            isChecked = overwrite
                            // The listener receives the overwrite value captured at render time.
                            setOnClickListener(app.form.ToggleClickListener(overwrite, this@BackupRestoreActivity, id, 1))
                        })
                    }
                    box.addView(row)
                }
                if (p.boards.isNotEmpty()) {
                    boardsSwitch = Switch(this).apply {
                        text = StringResources.get(this@BackupRestoreActivity, "restore.includeBoards")
                        setTextColor(textColor())
                        setOnCheckedChangeListener { _, on -> CallbackDispatcher(5, this@BackupRestoreActivity).invoke(if (on) 1 else 0) }
                    }
                    box.addView(boardsSwitch)
                    // This sets the switch's initial checked state from cardEnabled without firing
                    // its listener.
                    refreshCardToggle()
                }
                if (!modeLocked) {
                    box.addView(Switch(this).apply {
                        text = StringResources.get(this@BackupRestoreActivity, "restore.replaceMode")
                        setTextColor(textColor())
                        isChecked = replaceMode
                        // Re-rendering here shows or hides the overwrite boxes to match the new
                        // mode.
                        setOnCheckedChangeListener { _, on -> replaceMode = on; render() }
                    })
                }
                button.text = StringResources.get(this, "restore.start"); button.tag = "start"
                // The button is enabled when any bundle is selected, or boards are present and
                // included, or replace mode is on. With nothing selected, boards present and
                // cardEnabled true, it is enabled; with no boards in merge mode, it is disabled.
                button.isEnabled = selectedBundles.isNotEmpty() || (cardEnabled && p.boards.isNotEmpty()) || replaceMode
            }
            ImportStep.APPLYING -> {
                bar.visibility = View.VISIBLE; bar.isIndeterminate = true
                // The status starts at 0 of the selection count, for example "0" and "3" when
                // three bundles are picked.
                statusText?.apply { visibility = View.VISIBLE; text = String.format(StringResources.get(this@BackupRestoreActivity, "restore.applying"), 0, selectedBundles.size) }
                button.isEnabled = false; button.tag = null
            }
            ImportStep.REPORT -> {
                val r = report
                if (r != null) {
                    box.addView(line(StringResources.get(this, "restore.done"), 16f, true))
                    if (r.installed.isNotEmpty()) box.addView(line(StringResources.get(this, "restore.installed") + " " + r.installed.size))
                    if (r.skipped.isNotEmpty()) box.addView(line(StringResources.get(this, "restore.skipped") + " " + r.skipped.size))
                    // Failed entries are listed by name, while installed and skipped entries show
                    // only their counts.
                    if (r.failed.isNotEmpty()) box.addView(line(StringResources.get(this, "restore.failed") + " " + r.failed.joinToString(", ")))
                    if (r.droppedItems > 0) box.addView(line(StringResources.get(this, "restore.droppedCards") + " " + r.droppedItems))
                }
                button.text = StringResources.get(this, "restore.toDashboard"); button.tag = "dashboard"
            }
            ImportStep.ERROR -> {
                // A null errorMessage falls back to the generic invalid-backup text.
                box.addView(line(errorMessage ?: StringResources.get(this, "restore.errInvalid"), 15f, true))
                button.text = StringResources.get(this, "common.close"); button.tag = "close"
            }
        }
    }

    /** Shows [cardEnabled] on the boards switch without re-firing its listener. */
    fun refreshCardToggle() {
        val sw = boardsSwitch ?: return
        // The listener is swapped only when the shown state differs from cardEnabled.
        if (sw.isChecked != cardEnabled) {
            // Detaching the listener first stops the programmatic change from calling the
            // dispatcher.
            sw.setOnCheckedChangeListener(null)
            sw.isChecked = cardEnabled
            sw.setOnCheckedChangeListener { _, on -> CallbackDispatcher(5, this@BackupRestoreActivity).invoke(if (on) 1 else 0) }
        }
    }

    /** Applies the previewed backup with the current choices. */
    fun startApply() {
        val parsed = plan ?: return
        // This stops a second tap from starting a second apply.
        if (state == ImportStep.APPLYING) return
        val selection = RestoreManager(
            if (replaceMode) "replace" else "merge",
            selectedBundles.toSet(),
            overwriteBundles.toSet(),
            cardEnabled,
            null,
        )
        state = ImportStep.APPLYING
        render()
        val progress = progressBar
        // It must come after render, because the APPLYING branch sets the bar to indeterminate.
        progress?.isIndeterminate = false
        val status = statusText ?: return
        lifecycleScope.launch {
            // A thrown exception moves the card to ERROR with its message, and render supplies the
            // fallback text when that message is null.
            runCatching { backupRestoreCoroutine(status, parsed, selection, this@BackupRestoreActivity) }.onFailure {
                errorMessage = it.message
                state = ImportStep.ERROR
                render()
            }
        }
    }

    /** Slides the card down, then closes without an exit animation. */
    fun dismissCard() {
        val card = cardView
        // A height of 0 means the card was never laid out, so there is nothing to slide and
        // runnable 1 runs at once.
        if (card == null || card.height == 0) { BackupRestoreRunnable(this, 1).run(); return }
        // Translating by the card's own height moves it fully below its bottom-aligned position
        // over 200ms, after which runnable 1 runs.
        card.animate().translationY(card.height.toFloat()).setDuration(200).withEndAction(BackupRestoreRunnable(this, 1)).start()
    }
}
