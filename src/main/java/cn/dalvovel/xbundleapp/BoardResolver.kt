/*
 * Resolves a shared board link into an in-memory board and opens the board page. openLink runs on
 * the main thread: it sends replica links elsewhere, parses the link, sets the opening flag,
 * schedules a progress overlay after 300 ms and a watchdog after 12 s, then queues a ResolveTask
 * on the single worker thread. The task and the watchdog get the same handled flag and connection
 * holder, so whichever reaches onBoardResolved first does the work and any later call returns at
 * once. onBoardResolved clears the opening flag, closes the overlay, builds the board, stores it
 * in currentBoard and opens the page.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.imagecache.ImageLoader
import app.progress.ProgressHolder as Timeout
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * 多 ref 一键解析端：解析链接 → `GET /board/resolve` → 构建 board → `currentBoard` → 打开 board 页。
 *
 *   - opening guard：解析过程中的二次 tap 直接丢弃（避免重复请求 + 重复动画）。
 *   - resolve watchdog：12s 后触发超时处理。
 *   - 加载浮层：300ms 后显现，结果收口时关闭。
 *
 * 关键收口：[onBoardResolved] 只执行一次。
 */
object BoardResolver {

    private const val TAG = "XBBOARD"

    /** Single-threaded background executor for resolve requests. */
    val worker = Executors.newSingleThreadExecutor()

    /**
     * Gson instance that parses the resolve response body into a Map.
     */
    @JvmField val lock = com.google.gson.Gson()

    /**
     * Main-looper handler that runs the 12 s watchdog on the UI thread.
     */
    @JvmField val mainHandler = Handler(android.os.Looper.getMainLooper())

    /**
     * Written by onBoardResolved just before the board page opens; volatile so a write from one
     * thread is seen by the others.
     */
    @JvmField @Volatile var currentBoard: ImageLoader? = null

    /**
     * True from the moment openLink starts a resolve until onBoardResolved runs; a link opened
     * while it is true is dropped.
     */
    @Volatile var opening = false

    /**
     * 发 `GET /board/resolve`，返回含 `widgets` / `bundles` 的 envelope；
     * 非 200 或缺少 `widgets` / `bundles` 时返回 null。
     */
    @Throws(IOException::class)
    @JvmStatic fun resolveBoard(ctx: Context, bId: ArrayList<String?>, connHolder: AtomicReference<HttpURLConnection?>, alerts: List<*>): Map<String, Any>? {
        // Example: refs ["a","b"] and no alerts give "refs=a,b"; alerts [1] give
        // "refs=a,b&alerts=1".
        val s = "refs=" + bId.joinToString(",") + (if (alerts.isEmpty()) "" else "&alerts=" + alerts.joinToString(","))
        val conn = URL(BundleUpdater.getBaseUrl() + "/board/resolve?" + s).openConnection() as HttpURLConnection
        // 5 s to connect plus 7 s to read adds up to the 12 s watchdog delay in openLink.
        conn.connectTimeout = 5000
        conn.readTimeout = 7000
        // Published before the request starts so the holder's other owners can reach the live
        // connection.
        connHolder.set(conn)
        conn.setRequestProperty("x-engine", "4.0.0")
        val region = RegionSettings.getRegion(ctx)
        if (!region.isNullOrEmpty()) {
            conn.setRequestProperty("x-region", region)
        }
        try {
            // Reading responseCode sends the request; an IOException goes to the caller, and the
            // finally block still disconnects.
            val code = conn.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "GET /board/resolve → $code")
                return null
            }
            @Suppress("UNCHECKED_CAST")
            val parsed = lock.fromJson(conn.inputStream.bufferedReader().readText(), Map::class.java) as? Map<String, Any> ?: return null
            // Both widgets and bundles must be JSON objects; any other shape gives null.
            parsed["widgets"] as? Map<*, *> ?: return null
            parsed["bundles"] as? Map<*, *> ?: return null
            return parsed
        } finally {
            conn.disconnect()
        }
    }

    /**
     * 调用入口：打开 [url] 指向的链接。
     */
    fun openLink(activity: MainActivity, url: String) {
        // Replica links skip the resolve and the opening guard.
        if (ReplicaManager.parseReplicaId(url) != null) {
            ReplicaManager.openReplicaLink(activity, url)
            return
        }
        val parseResult: ParseResult = WidgetUrlCodec.parseWidgetUrl(url)
        Log.i(TAG, "open items=${parseResult.items.size} errors=${parseResult.errors.size} name=${parseResult.name}")
        // A link with no items fails here, before the guard is set, so a bad link cannot block
        // later taps.
        if (parseResult.items.isEmpty()) {
            AppLabelResolver.show(activity, LocalizedStrings.getString(activity, "board.badLink"), MessageLevel.ERROR)
            return
        }
        if (opening) return
        opening = true
        val dialog = Timeout(2, false)
        dialog.activityRef = WeakReference(activity)
        // The overlay task runs only after 300 ms, so a fast resolve may close it before it
        // appears.
        Handler(Looper.getMainLooper()).postDelayed(dialog.task!!, 300L)
        val appContext = activity.applicationContext
        val activityRef = WeakReference(activity)
        val region = RegionSettings.getRegion(appContext)
        // The cast requires widgetIds to return an ArrayList.
        @Suppress("UNCHECKED_CAST") val refs = WidgetUrlCodec.widgetIds(parseResult) as ArrayList<String?>
        val handled = AtomicBoolean(false)
        val connHolder = AtomicReference<HttpURLConnection?>(null)
        val watchdog = ResolveWatchdog(handled, connHolder, dialog, activityRef, parseResult, region, 0)
        // If nothing has set handled after 12 s, the watchdog runs on the main thread.
        mainHandler.postDelayed(watchdog, 12000L)
        // The single worker thread runs resolve tasks one after another, in the order they were
        // queued.
        worker.execute(ResolveTask(appContext, refs, connHolder, watchdog, handled, dialog, activityRef, parseResult, region))
    }

    /**
     * 解析结果收口：构建 board、写入 `currentBoard` 并打开；由 [handled] 保证只执行一次。
     * [envelope] 为 null 时提示加载失败。
     */
    @JvmStatic fun onBoardResolved(
        handled: AtomicBoolean,
        dialog: Timeout,
        aRef: WeakReference<MainActivity>,
        parseResult: ParseResult,
        region: String?,
        envelope: Map<String, Any>?,
    ) {
        // Only the first caller moves handled from false to true; the watchdog or the task,
        // whichever comes second, stops here.
        if (!handled.compareAndSet(false, true)) return
        opening = false
        dialog.invoke()
        // Uses the original activity if it is still alive, or else the current activity; with
        // neither, the result is dropped, although opening is already cleared.
        val target = aRef.get()?.takeUnless { it.isFinishing || it.isDestroyed }
            ?: RenviNiaWidgetHelper.getCurrentActivity()
            ?: return
        if (envelope == null) {
            AppLabelResolver.show(target, LocalizedStrings.getString(target, "board.loadFailed"), MessageLevel.ERROR)
            return
        }
        val loc = WidgetUrlCodec.buildBoard(parseResult, envelope, WidgetHelpers.resolveLocaleTag(target))
        Log.i(TAG, "resolved region=${envelope["region"]} ok=${loc.entries.size} skipped=${(loc.skipped as List<Skip>).joinToString(",") { "${it.ref}→${it.code}" }}")
        // Falls back to an empty map when a key is missing or has another type.
        val bundles = envelope["bundles"] as? Map<*, *> ?: emptyMap<Any?, Any?>()
        val widgets = envelope["widgets"] as? Map<*, *> ?: emptyMap<Any?, Any?>()
        currentBoard = ImageLoader(parseResult, loc, bundles, region, widgets)
        ThemeSettings.openBoardLink(target, DashboardStore.getActiveBoardId(), region)
    }
}
