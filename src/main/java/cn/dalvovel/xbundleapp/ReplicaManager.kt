/*
 * Handles importing a shared dashboard replica and sharing one. It parses replica links, starts
 * the import on one background thread with a delayed progress display, and exchanges JSON with the
 * server. It also keeps a resumable draft in app storage, builds the share dialog and validates an
 * incoming dashboard document. The singleton holds state these steps share: currentDashboard is
 * the replica being set up, replicating blocks a second import, and draftDirty marks unsaved
 * changes, which saveDraft and close clear. Drafts go through readDraft and writeJson, both built
 * on AtomicFile.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AtomicFile
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.gson.Gson
import kotlinx.coroutines.launch
import cn.dalvovel.xbundleapp.ValidationUtils.hasOnlyKeysIn
import cn.dalvovel.xbundleapp.ValidationUtils.idPattern
import cn.dalvovel.xbundleapp.ValidationUtils.isIntegerInRange
import cn.dalvovel.xbundleapp.ValidationUtils.sensitiveKeyPattern
import cn.dalvovel.xbundleapp.ValidationUtils.ulidPattern
import app.progress.ProgressHolder
import tasks.IndexedRunnable
import java.io.File
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.security.MessageDigest
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ReplicaManager {
    @JvmField val gson = Gson()
    /**
     * One worker thread, so imports queued by openReplicaLink run one after another in submission
     * order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Volatile so a write on one thread is seen by others without locking; null means no replica
     * is being set up, which openReplicaLink requires before starting.
     */
    @JvmField @Volatile var currentDashboard: DashboardReplica? = null
    /**
     * Set by openReplicaLink before queuing an import; while it is true, further links are
     * ignored.
     */
    var replicating = false
    var draftDirty = false
    /** Set once the home screen offered to continue the saved draft, so it is offered once a run. */
    @JvmField var promptShown = false

    /**
     * Returns the digest of the UTF-8 bytes as lowercase hex with a sha256: prefix, 71 characters
     * in all (7 for the prefix plus 64 hex digits).
     */
    fun sha256(s: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))
        return "sha256:" + bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Gson reads numbers in untyped maps as Double, so this truncates toward zero, for example 3.9
     * to 3; null or any non-number gives 0.
     */
    @JvmStatic fun Any?.asInt(): Int = (this as? Number)?.toInt() ?: 0

    fun parseReplicaId(raw: String): String? {
        val uri = Uri.parse(raw)
        val value = when {
            // Two forms are accepted: the custom scheme with host app and path /replicate, with
            // the id in the id query parameter, or an https link on the fixed host whose path
            // after /d/ is the id.
            uri.scheme == "numable" && uri.host == "app" && uri.path == "/replicate" -> uri.getQueryParameter("id")
            uri.scheme == "https" && uri.host == "get.replica.example" &&
                uri.path?.startsWith("/d/") == true -> uri.path?.substringAfter("/d/")
            else -> null
        }
        // The id must be exactly 32 letters, digits, underscores or hyphens, so a trailing slash
        // or extra segment after /d/ makes the result null.
        return value?.takeIf { it.matches(Regex("[A-Za-z0-9_-]{32}")) }
    }

    fun openReplicaLink(act: Activity, text: String) {
        // Text that is not a replica link is ignored silently.
        val id = parseReplicaId(text) ?: return
        if (!replicating && currentDashboard == null) {
            replicating = true
            val progress = ProgressHolder(2, false)
            progress.activityRef = WeakReference(act)
            // The progress task is posted to the main looper to run 300 ms later, while the import
            // is queued on the executor at once.
            Handler(Looper.getMainLooper()).postDelayed(progress.showTask, 300L)
            executor.execute(IndexedRunnable(act, id, progress, 11))
        }
    }

    /**
     * Any failure, including a missing file, bad JSON or a top-level value that is not an object,
     * yields an empty map instead of an exception.
     */
    @JvmStatic fun readDraft(ctx: Context, name: String): Map<*, *> = try {
        AtomicFile(File(ctx.filesDir, name)).openRead().bufferedReader(Charsets.UTF_8).use {
            (gson.fromJson(it.readText(), Map::class.java) as? Map<*, *>) ?: emptyMap<String, Any>()
        }
    } catch (e: Throwable) { emptyMap<String, Any>() }

    @JvmStatic fun writeJson(ctx: Context, name: String, value: Map<*, *>) {
        val file = AtomicFile(File(ctx.filesDir, name))
        val out = file.startWrite()
        // On any exception the partial write is discarded through failWrite and the exception is
        // rethrown, leaving the existing file as it was.
        try { out.write(gson.toJson(value).toByteArray(Charsets.UTF_8)); file.finishWrite(out) }
        catch (t: Exception) { file.failWrite(out); throw t }
    }

    /**
     * Headers are set in order: content type, x-region when the region is not empty, then the
     * caller's headers, which can override the first two; each header key and value must be a
     * String or the cast throws.
     */
    @JvmStatic @JvmOverloads fun requestJson(ctx: Context, path: String, method: String = "GET", body: Any? = null, headers: Map<*, *> = emptyMap<String, Any>()): Map<*, *> {
        val conn = java.net.URL(BundleUpdater.getBaseUrl() + path).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = method
            conn.connectTimeout = 5_000
            conn.readTimeout = 7_000
            conn.useCaches = false
            conn.setRequestProperty("Content-Type", "application/json")
            val region = RegionSettings.getRegion(ctx)
            if (region.isNotEmpty()) conn.setRequestProperty("x-region", region)
            headers.forEach { (k, v) -> conn.setRequestProperty(k as String, v as String) }
            if (body != null) {
                conn.doOutput = true
                conn.outputStream.use { it.write(gson.toJson(body).toByteArray(Charsets.UTF_8)) }
            }
            // 410 marks a revoked or expired replica
            if (conn.responseCode == 410) {
                // Any failure reading or parsing the error body becomes null here, which then
                // reports expired.
                val json = runCatching {
                    conn.errorStream.bufferedReader().use { (gson.fromJson(it.readText(), Map::class.java) as? Map<*, *>) }
                }.getOrNull()?.get("error")
                // Only an error field equal to revoked gives the revoked key; anything else,
                // including no body, gives the expired key.
                throw IllegalStateException(if (json == "revoked") "dash.replica.revoked" else "dash.replica.expired")
            }
            // Other non-2xx codes, such as 404 or 500, fail with a generic message.
            if (conn.responseCode !in 200..299) error("Check failed.")
            val bytes = conn.inputStream.use { it.readBytes() }
            // The body is read in full before the 1048576-byte limit is checked, so an oversized
            // response is still downloaded first.
            if (bytes.size > 1048576) error("Check failed.")
            return (gson.fromJson(String(bytes, Charsets.UTF_8), Map::class.java) as? Map<*, *>).orEmpty()
        } finally { conn.disconnect() }
    }

    @JvmStatic fun asMap(value: Any?): Map<*, *> = value as? Map<*, *> ?: emptyMap<String, Any>()

    /** Leaves the replica being set up; with [discard] its saved draft goes too, so it is not offered again. */
    @JvmStatic fun close(ctx: Context, discard: Boolean) {
        currentDashboard = null
        draftDirty = false
        if (discard) File(ctx.filesDir, "dashboard-replica-draft.json").delete()
    }

    @JvmStatic fun saveDraft(ctx: Context, toNew: Boolean) {
        // Nothing is written when no replica is open.
        val replica = currentDashboard ?: return
        writeJson(ctx, "dashboard-replica-draft.json", mapOf(
            "id" to replica.shareId,
            "keys" to replica.selectedKeys.toList(),
            "toNew" to toNew,
            "boardId" to replica.boardId,
        ))
        // Reached only when writeJson did not throw, so a failed write leaves the draft marked
        // dirty.
        draftDirty = false
    }

    fun showShareDialog(act: Activity, boardId: String?, readOnly: Boolean, onDone: (() -> Unit)?) {
        // Returns without showing anything when boardId is null or the screen has no board.
        val share = DashReplicaScreen(act, boardId ?: return, readOnly)
        val board = share.board ?: return
        val root = share.container
        root.orientation = LinearLayout.VERTICAL
        val dark = share.isDark
        root.background = share.createRoundedBackground(Color.parseColor(if (dark) "#20232A" else "#FFFFFF"), 20)
        val header = share.header
        header.orientation = LinearLayout.VERTICAL
        val footer = share.footer
        footer.orientation = LinearLayout.VERTICAL
        header.setPadding(share.dp(18), share.dp(14), share.dp(18), share.dp(16))
        footer.setPadding(share.dp(18), share.dp(14), share.dp(18), share.dp(18))
        val scroll = share.scrollView
        scroll.isVerticalScrollBarEnabled = false
        scroll.clipToPadding = true
        scroll.setPadding(share.dp(8), share.dp(14), share.dp(8), share.dp(14))
        scroll.addView(share.stage)
        root.addView(header)
        // Zero height with weight 1 gives the scroll area whatever height the header and footer
        // leave.
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f))
        root.addView(footer)
        val container = share.root
        container.addView(root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val dialog = share.dialog
        dialog.setContentView(container)
        val titleInput = share.promptInput
        val name = board.boardName
        // A missing or default board name is replaced by the localized share.myDashboard string.
        titleInput.setText(if (name == null || BoardName.isDefault(name)) StringResources.get(act, "share.myDashboard") else name)
        titleInput.setSingleLine()
        titleInput.textSize = 24.0f
        titleInput.setTextColor(Color.parseColor(if (dark) "#F3F4F6" else "#0E1116"))
        titleInput.background = null
        dialog.setOnDismissListener(DismissListener(share))
        dialog.setOnKeyListener(BackKeyListener2(share))
        // With the manifest's back opt-in, API 33+ hands back to the dialog's dispatcher, not its key listener.
        if (android.os.Build.VERSION.SDK_INT >= 33) dialog.onBackInvokedDispatcher.registerOnBackInvokedCallback(0) {
            // Replays the gesture as an ACTION_UP of keycode 4, KEYCODE_BACK, through a new
            // BackKeyListener2; if that listener does not consume it, the dialog is cancelled.
            if (!BackKeyListener2(share).onKey(dialog, 4, android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, 4))) dialog.cancel()
        }
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Centered on tablets, anchored to the bottom on phones
        dialog.window?.setGravity(if (act.resources.configuration.smallestScreenWidthDp >= 600) Gravity.CENTER else Gravity.BOTTOM)
        // Width is the smaller of the display width and share.dp(444); height is the smaller of
        // share.dp(960) and 96% of the display height, truncated, so a 2400 px display gives 2304
        // px as that bound.
        dialog.window?.setLayout(Math.min(act.resources.displayMetrics.widthPixels, share.dp(444)),
            Math.min(share.dp(960), (act.resources.displayMetrics.heightPixels * 0.96).toInt()))
        share.render()
        // Read-only dialogs load nothing; otherwise the dashboard load and one caching job per
        // item are launched together in the screen's scope.
        if (!readOnly) {
            val scope = share.scope
            scope.launch { share.loadDashboard() }
            for (item in share.items) {
                scope.launch { cacheBitmap(share, item) }
            }
        }
    }

    @JvmStatic fun localizedTitle(ctx: Context, fallback: String, meta: Map<*, *>): String {
        // A non-String title falls back to the given fallback before localization with the
        // optional i18n map and the current locale.
        val title = meta["title"] as? String ?: fallback
        val i18n = meta["i18n"] as? Map<*, *>
        return AppHelper.localize(title, "title", I18nUtils.getLocale(ctx), i18n)
    }

    /**
     * Returns false at the first broken rule and true only when every check passes.
     */
    @JvmStatic fun isValidDashboard(value: Map<*, *>): Boolean {
        if (!hasOnlyKeysIn(value, setOf("schema", "board", "items"))) return false
        if (!isIntegerInRange(value["schema"], 1, 1.0)) return false
        val board = value["board"] as? Map<*, *> ?: return false
        val boardName = board["name"] as? String ?: return false
        if (!hasOnlyKeysIn(board, setOf("name", "icon", "layout", "cols"))) return false
        // The name must be non-blank, at most 12 code points and free of characters below code 32;
        // layout must be auto or fixed.
        if (boardName.trim().isEmpty() || boardName.codePointCount(0, boardName.length) > 12 ||
            boardName.any { it.code < 32 } ||
            board["icon"] !is String || !idPattern.e(board["icon"] as String) ||
            board["layout"] !in listOf("auto", "fixed")) return false
        val fixed = board["layout"] == "fixed"
        // Fixed layouts need a column count of at least 2, auto layouts at least 0.
        if (!isIntegerInRange(board["cols"], if (fixed) 2 else 0, 24.0)) return false
        val items = value["items"] as? List<*> ?: return false
        if (items.size !in 1..128) return false
        val keys = LinkedHashSet<String>()
        val positions = mutableListOf<List<Int>>()
        for (rawItem in items) {
            val item = rawItem as? Map<*, *> ?: return false
            if (!hasOnlyKeysIn(item, setOf("key", "bundle", "widget", "version", "layout", "params", "pos"))) return false
            val key = item["key"] as? String ?: return false
            // keys.add returns false for a repeated key, so duplicate item keys reject the whole
            // document.
            if (!idPattern.e(key) || !keys.add(key)) return false
            if (item["bundle"] !is String || !ulidPattern.e(item["bundle"] as String)) return false
            if (item["widget"] !is String || !idPattern.e(item["widget"] as String)) return false
            if (!isIntegerInRange(item["version"], 1, 9.007199254740991E15)) return false
            if (!isIntegerInRange(item["layout"], 11, 99.0)) return false
            // The tens digit gives columns and the units digit rows, so 23 means 2 columns by 3
            // rows; 20 would give 0 rows and is rejected.
            val size = item["layout"].asInt(); val cols = size / 10; val rows = size % 10
            if (rows == 0) return false
            val params = item["params"] as? Map<*, *> ?: return false
            // At most 8 params, each with a String key and a String value of at most 100 code
            // points, no control characters and none of the sequences dollar-brace, dollar-bracket
            // or at-bracket.
            if (params.size > 8 || params.any { (k, v) ->
                k !is String || !idPattern.e(k) || sensitiveKeyPattern.a(k) ||
                    v !is String || v.codePointCount(0, v.length) > 100 ||
                    v.contains("\${") || v.contains("\$[") || v.contains("@[") || v.any { it.code < 32 }
            }) return false
            if (!fixed) {
                // Items in auto layout must carry no position.
                if (item.containsKey("pos")) return false
                continue
            }
            val pos = item["pos"] as? Map<*, *> ?: return false
            if (!hasOnlyKeysIn(pos, setOf("c", "r")) || !isIntegerInRange(pos["c"], 0, 23.0) ||
                !isIntegerInRange(pos["r"], 0, 4095.0)) return false
            val c = pos["c"].asInt(); val r = pos["r"].asInt()
            // The item must fit within the board's columns: at c 20 with 3 columns the board needs
            // at least 23.
            if (c + cols > board["cols"].asInt()) return false
            // Rectangle overlap against each placed item, stored as c, r, cols, rows: items at 0,0
            // and 1,1, both 2 by 2, overlap since 1 < 2 on both axes, while one at c 2, r 0 only
            // touches the first.
            if (positions.any { c < it[0] + it[2] && it[0] < c + cols && r < it[1] + it[3] && it[1] < r + rows }) return false
            positions += listOf(c, r, cols, rows)
        }
        return true
    }
}
