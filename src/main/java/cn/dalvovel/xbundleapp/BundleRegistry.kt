/*
 * Keeps the in-memory registry of widget bundles installed as directories under
 * filesDir/downloaded, and answers lookups of bundles, widgets, job rules and cache tags from it.
 * init must run first: it loads the key maps from assets, runs one-time id migrations guarded by
 * prefs flags, seeds or upgrades the system bundles from assets and then calls reload. reload
 * scans every bundle directory and verifies its signature unless a .verified file matches. It
 * builds widget records from .xwidget v2 files, catalog.json or xWidget/widgets JSON, then
 * replaces bundles, hiddenBundles and invalidIds and clears checkCache and _versionCache.
 * resolveWidget turns a "bundleId/widgetId" ref into render data from the same sources, and broken
 * and layoutOf cache its answers until the next reload. uninstall and connectDev change the
 * directory tree and then reload.
 */
@file:Suppress("UNCHECKED_CAST")

package cn.dalvovel.xbundleapp

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import formconfig.view.ArchiveFile
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap

object BundleRegistry {
    @JvmField val gson = Gson()
    /**
     * Filled only by init from assets/pubkeys.json; reading it before init throws
     * UninitializedPropertyAccessException. It is the key map handed to ArchiveFile for every
     * bundle whose origin is not SHARED.
     */
    lateinit var pubkeys: Map<String, String>
    /** pubkeys under the name its other callers use */
    val pubKeys: Map<String, String> get() = pubkeys
    /**
     * Read from assets/sharekeys.json in init; it stays empty when that asset is missing or
     * unparsable, and shared bundles are then checked against an empty key map.
     */
    var sharedKeys: Map<String, String> = emptyMap(); private set
    /**
     * Each child directory here whose name does not start with "." is one bundle, named by its
     * manifest id. The system-upgrade staging and backup directories are placed beside it in
     * filesDir, not inside it.
     */
    lateinit var downloadRoot: File
    /**
     * "xb_dash" preferences holding the two migration flags and the bundleOrder JSON array.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Replaced as a whole at the end of each reload and never changed in place, so a reader
     * holding the old list keeps a consistent view.
     */
    var bundles: List<BundleInfo> = emptyList(); private set
    /** 已撤销分享(.revoked)的分享包,不进入 bundles */
    var hiddenBundles: List<BundleInfo> = emptyList(); private set
    /**
     * Visible bundles first, then revoked shared ones; a new concatenated list is built on each
     * call.
     */
    @JvmStatic fun allBundles(): List<BundleInfo> = bundles + hiddenBundles
    /** 加载失败的 bundle 目录名(manifest 无效/校验失败,或非空目录缺 manifest) */
    @Volatile var invalidIds: List<String> = emptyList(); private set

    /** 当前的 dev bundle id(若有)。reload 不清 */
    @JvmField var devBundleId: String? = null
    /** dev bundle 连接并重载后回调 */
    var onDevBundleLoaded: (() -> Unit)? = null
    /** Told on the main thread after each reload() (set by the TV's startup). */
    @JvmField @Volatile var reloadListener: (() -> Unit)? = null
    /**
     * Digest of the last index built by buildIndexAsync; it starts null, so the first build always
     * reports changed.
     */
    @Volatile private var lastIndexId: String? = null

    /**
     * The installed bundles as index rows (id, title, version), built off the main thread; onDone
     * gets them on the main thread with their digest and whether it differs from the last index.
     */
    fun buildIndexAsync(ctx: Context, gson: Gson, onDone: (BundleIndex) -> Unit) {
        // Handler on ctx's main looper, so the digest is computed on the new thread while onDone
        // runs on the UI thread.
        val main = android.os.Handler(ctx.mainLooper)
        Thread {
            // Rows follow allBundles order, so reordering bundles changes the digest even when no
            // row changes.
            val rows = allBundles().map { mapOf("id" to it.bundleId, "title" to it.title, "version" to it.version) }
            // SHA-256 over the Gson JSON of the rows, so equal rows in equal order always give the
            // same digest.
            val digest = java.security.MessageDigest.getInstance("SHA-256").digest(gson.toJson(rows).toByteArray(Charsets.UTF_8))
            // Lowercase hex of the 32 digest bytes, giving a 64-character id; bytes 0x0a and 0xff
            // become "0aff".
            val id = digest.joinToString("") { "%02x".format(it) }
            // lastIndexId is updated right after the comparison, so an identical follow-up build
            // reports changed = false.
            val changed = id != lastIndexId
            lastIndexId = id
            main.post { onDone(BundleIndex(id, changed, rows)) }
        }.start()
    }
    /**
     * Set at the end of the first reload; unresolved and broken return false until then, so cards
     * are not flagged before any scan has run.
     */
    @Volatile var loaded = false; private set

    /** 内置系统预置 bundle */
    private val systemBundleIds = setOf("market", "help")

    /** 初始化:读公钥/分享公钥、迁移旧 id、从 assets 播种/升级系统预置 bundle,然后 reload */
    fun init(ctx: Context) {
        // Kept for reload's cache pruning, which returns early while this is still null.
        appContext = ctx.applicationContext
        // Unlike sharekeys.json, a missing or unparsable pubkeys.json throws out of init, and
        // reload is then never reached.
        pubkeys = gson.fromJson(InputStreamReader(ctx.assets.open("pubkeys.json"), Charsets.UTF_8).use { it.readText() }, Map::class.java) as Map<String, String>
        sharedKeys = runCatching {
            gson.fromJson(InputStreamReader(ctx.assets.open("sharekeys.json"), Charsets.UTF_8).use { it.readText() }, Map::class.java) as Map<String, String>
        }.getOrDefault(emptyMap())
        downloadRoot = File(ctx.filesDir, "downloaded")
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = ctx.getSharedPreferences("xb_dash", 0)
        // 目录名从 legacyId 迁到 manifest.id
        if (!prefs.getBoolean("migratedToUlid", false)) {
            val renames = HashMap<String, String>()
            // listFiles returns null when downloadRoot does not exist yet, such as on a first run,
            // and the loop then does nothing.
            for (dir in (downloadRoot.listFiles() ?: emptyArray()).filter { it.isDirectory }) {
                val m = readJsonMap(File(dir, "manifest.json")) ?: continue
                val id = m["id"] as? String ?: continue
                val legacyId = m["legacyId"] as? String ?: continue
                // The map is keyed by legacyId from the manifest, not by the directory's current
                // name.
                if (legacyId == id) continue
                renames[legacyId] = id
            }
            // All renames are collected before any is applied, so the directory listing is not
            // changed while it is being walked.
            for ((oldId, newId) in renames) {
                val from = File(downloadRoot, oldId)
                val to = File(downloadRoot, newId)
                // The directory moves only when the target name is free; store data, dashboard
                // prefixes and saved order are migrated in either case.
                if (from.exists() && !to.exists()) from.renameTo(to)
                XDataStore.migrateId(oldId, newId)
                DashboardStore.renameBundlePrefix(oldId, newId)
                // Replaces the old id in place, keeping its position: ["a","old","b"] becomes
                // ["a","new","b"].
                saveBundleOrder(bundleOrder().map { if (it == oldId) newId else it })
            }
            prefs.edit().putBoolean("migratedToUlid", true).apply()
        }
        // A legacy market directory keeps its data, dashboard entries and order position under the
        // id "market" but is itself deleted; the system loop below then finds no manifest there
        // and seeds a fresh market from assets.
        if (!prefs.getBoolean("migratedMarketId", false)) {
            val legacyMarketId = "01KW15DHN6NAQEM0CTD5GP9KCC"
            val legacyMarket = File(downloadRoot, legacyMarketId)
            if (legacyMarket.exists()) {
                XDataStore.migrateId(legacyMarketId, "market")
                DashboardStore.renameBundlePrefix(legacyMarketId, "market")
                saveBundleOrder(bundleOrder().map { if (it == legacyMarketId) "market" else it })
                legacyMarket.deleteRecursively()
            }
            prefs.edit().putBoolean("migratedMarketId", true).apply()
        }
        // For each system id: seed it when it has no manifest, otherwise replace it when
        // baked.json lists a newer version.
        for (id in systemBundleIds) {
            val dir = File(downloadRoot, id)
            // Any leftovers are wiped before copying; a failure is swallowed, and reload then
            // reports the directory invalid or skips it when empty.
            if (!File(dir, "manifest.json").exists()) {
                runCatching {
                    dir.deleteRecursively()
                    copyAssets(ctx, "bundles/$id", dir)
                    // Marked DOWNLOADED, so reload verifies system bundles with pubkeys like any
                    // downloaded bundle.
                    writeOrigin(dir, BundleOrigin.DOWNLOADED)
                }
                continue
            }
            // baked.json 的 systemVersions 比已装 manifest.version 新 → 从 assets 整包替换
            val baked = runCatching {
                val text = InputStreamReader(ctx.assets.open("baked.json"), Charsets.UTF_8).use { it.readText() }
                val map = gson.fromJson(text, Map::class.java)!!
                val versions = map["systemVersions"] as? Map<*, *> ?: return@runCatching 0
                (versions[id] as? Number)?.toInt() ?: (versions[id] as? String)?.toIntOrNull() ?: 0
            }.getOrDefault(0)
            if (baked > 0) {
                val v = readJsonMap(File(dir, "manifest.json"))?.get("version")
                // The installed version is read the same way; a missing one counts as 0, so any
                // positive baked version replaces it.
                val current = if (v != null) (v as? Number)?.toInt() ?: (v as? String)?.toIntOrNull() ?: 0 else 0
                // Baked 3 with installed 3 keeps the bundle; baked 4 with installed 3 goes on to
                // the replacement.
                if (baked <= current) continue
                // The staging directory sits in filesDir beside downloaded, and its "." prefix
                // would also make reload skip it.
                val staging = File(downloadRoot.parentFile, ".xb-sysupgrade-$id")
                runCatching {
                    staging.deleteRecursively()
                    copyAssets(ctx, "bundles/$id", staging)
                    writeOrigin(staging, BundleOrigin.DOWNLOADED)
                    val old = File(downloadRoot.parentFile, ".xb-sysold-$id")
                    old.deleteRecursively()
                    // The current directory is moved aside first and staging is moved in second;
                    // the old copy is deleted only when both renames succeed.
                    if (dir.renameTo(old) && staging.renameTo(dir)) {
                        old.deleteRecursively()
                        println("[XBSEED] system upgrade $id → v$baked (baked)")
                    } else {
                        // If the first rename worked but the second failed, dir has no manifest
                        // and the old copy is moved back; if the first failed, dir still holds its
                        // manifest and is left alone.
                        if (!File(dir, "manifest.json").exists()) old.renameTo(dir)
                        staging.deleteRecursively()
                    }
                }.onFailure { staging.deleteRecursively() }
            }
        }
        // Runs even when seeding or upgrades failed, so the registry reflects whatever is on disk.
        reload()
    }

    /** 递归复制 assets 目录/文件到 dest */
    private fun copyAssets(context: Context, path: String, dest: File) {
        // AssetManager.list gives an empty array for a file path, so empty children are treated as
        // one file to copy; opening a missing path throws, which the callers' runCatching absorbs.
        val children = context.assets.list(path) ?: emptyArray()
        if (children.isEmpty()) {
            dest.parentFile?.mkdirs()
            context.assets.open(path).use { input -> FileOutputStream(dest).use { output -> input.copyTo(output) } }
            return
        }
        dest.mkdirs()
        // Recurses per child, extending the asset path with "/" and the destination with a child
        // File.
        for (child in children) copyAssets(context, "$path/$child", File(dest, child))
    }

    /** 扫描 downloadRoot 下的 bundle 目录,重建 bundles/hiddenBundles/invalidIds */
    @JvmStatic fun reload() {
        // Cleared first because cached layouts come from files that this scan may have replaced.
        _versionCache.clear()
        // Results are collected in fresh maps and published only at the end; they are keyed by
        // manifest id, so of two directories declaring one id only the last one listed survives.
        val map = HashMap<String, BundleInfo>()
        val hidden = HashMap<String, BundleInfo>()   // 已撤销分享(.revoked)
        val invalid = ArrayList<String>()
        (downloadRoot.listFiles() ?: emptyArray()).filter { it.isDirectory && !it.name.startsWith(".") }.forEach { dir ->
            val mf = File(dir, "manifest.json")
            // Every null returned from this block marks the directory invalid, unless it has no
            // manifest and no files.
            val info: BundleInfo? = if (mf.exists()) run load@{
                val m = readJsonMap(mf) ?: return@load null
                val id = m["id"] as? String ?: return@load null
                // A missing or non-numeric version becomes 1.
                val verNum = (m["version"] as? Number)?.toInt() ?: 1
                val origin = readOrigin(dir)
                // shared 用 sharekeys,其它 bundle 用 pubkeys
                val keys = if (origin == BundleOrigin.SHARED) sharedKeys else pubkeys
                val arch = ArchiveFile(keys, dir)
                // Only DOWNLOADED and SHARED bundles are verified; other origins such as
                // AUTHORED_LOCAL load with no signature check.
                if (origin == BundleOrigin.DOWNLOADED || origin == BundleOrigin.SHARED) {
                    // 增量校验缓存: .verified 记录上次校验通过的 sig, 命中跳过; SHARED 加 "shared:" 前缀
                    val sig = m["signature"] as? String ?: ""
                    // .verified holds the key of the last successful check, and a match skips the
                    // verification step.
                    val verFile = File(dir, ".verified")
                    val cached = try { verFile.readText(Charsets.UTF_8).trim() } catch (_: Throwable) { null }
                    // The "shared:" prefix keeps a cache entry written for one origin from
                    // satisfying the other: signature "abc" is stored as "abc" or as "shared:abc".
                    val key = if (origin == BundleOrigin.SHARED) "shared:$sig" else sig
                    // A manifest with no signature is verified again on every reload and is never
                    // served from the cache.
                    if (sig.isEmpty() || cached != key) {
                        val verified = runCatching {
                            // Shared bundles are checked through ShareBundles.readShareManifest
                            // and others through arch.install; any throw rejects the bundle.
                            if (origin == BundleOrigin.SHARED) ShareBundles.readShareManifest(dir)
                            else arch.install()
                        }
                        if (verified.exceptionOrNull() != null) return@load null
                        // A failed cache write is ignored; the next reload simply verifies again.
                        try { verFile.writeText(key) } catch (_: Throwable) {}
                    }
                }
                // Names are sorted so widget order is stable, with a.xwidget before b.xwidget; a
                // missing xWidget directory gives an empty list.
                val xwDir = File(dir, "xWidget").list()?.filter { it.endsWith(".xwidget") }?.sorted() ?: emptyList()
                val widgetList = ArrayList<WidgetRecord>()
                // Assigned by exactly one branch below: a catalog built from .xwidget files, the
                // parsed catalog.json, or null.
                val catalog: Map<String, Any?>?
                if (xwDir.isNotEmpty()) {
                    // 设备端 .xwidget v2 归一化(完整数据)
                    val v2File = ArrayList<Map<String, Any?>>()
                    // Unreadable files are skipped without a log, and wrong-version files are
                    // skipped with one.
                    for (file in xwDir) {
                        val id2 = file.removeSuffix(".xwidget")
                        val x = readJsonMap(File(dir, "xWidget/$file")) ?: continue
                        // 非 v2 .xwidget 跳过
                        if ((x["version"] as? Number)?.toInt() != 2) {
                            Log.e("BundleRepo", "xWidget $file 非 v2 格式(version=${x["version"]}),跳过")
                            continue
                        }
                        val canvas = x["canvas"] as? Map<String, Any?> ?: emptyMap()
                        val events = x["events"] as? Map<String, Any?> ?: emptyMap()
                        // The default 22 means 2 columns by 2 rows in sceneForLayout.
                        val lay = (x["layout"] as? Number)?.toInt() ?: 22
                        val title = x["title"] as? String ?: id2
                        val sub = x["sub"] as? String ?: ""
                        val i18n = x["i18n"] as? Map<String, Any?>
                        val jobsList = (x["jobs"] as? List<*>)?.mapNotNull { it as? Map<String, Any?> }
                        val vipOnly = x["vipOnly"] as? Boolean ?: false
                        // click/edit 从 x.events 取
                        val clickRef = events["onClick"] as? String
                        val editRef = events["onEdit"] as? String
                        val refreshRaw = canvas["refresh"] as? Map<String, Any?>
                        // The false argument is clickViaHome; .xwidget widgets never route their
                        // clicks through home.
                        widgetList += WidgetRecord(id2, title, sub, lay, vipOnly, clickRef, false,
                            editRef, refreshRaw, jobsList, i18n)
                        // 完整归一化数据:template/flows/params
                        val tpl = (canvas["source"] as? String)?.let(::stripFileRef) ?: ""
                        // canvas.depends is normalized to {flow, params?} entries by parseDepends.
                        val depends = parseDepends(canvas)
                        // 顶层 params 打底, canvas.params 覆盖
                        val baseParams = x["params"] as? Map<String, Any?> ?: emptyMap()
                        // canvas.params override top-level params key by key: {a:1,b:2} with
                        // canvas {b:3} gives {a:1,b:3}.
                        val mergedParams = HashMap<String, Any?>(baseParams).apply {
                            (canvas["params"] as? Map<String, Any?>)?.let { putAll(it) }
                        }
                        // The normalized entry is stored under catalog.templates, though
                        // resolveWidget reads the .xwidget file itself before it looks at
                        // templates.
                        val v2 = HashMap<String, Any?>(mapOf(
                            "id" to id2, "title" to title, "sub" to sub, "layout" to lay,
                            "template" to tpl, "flows" to depends, "params" to mergedParams))
                        i18n?.let { v2["i18n"] = it }
                        events["onClick"]?.let { v2["open"] = it }
                        events["onEdit"]?.let { v2["edit"] = it }
                        canvas["refresh"]?.let { v2["refresh"] = it }
                        v2File += v2
                    }
                    // This built catalog has only templates, so resolveWidget finds no trend or
                    // categories for these bundles.
                    catalog = mapOf("templates" to v2File)
                } else {
                    // An absent or unparsable catalog.json gives null, and the xWidget/widgets
                    // fallback below is used.
                    catalog = runCatching {
                        gson.fromJson(File(dir, "catalog.json").readText(Charsets.UTF_8), Map::class.java) as Map<String, Any?>
                    }.getOrNull()
                    if (catalog != null) {
                        // overview.trend is preferred, with a top-level trend as the fallback.
                        val trend = ((catalog["overview"] as? Map<String, Any?>)?.get("trend") as? Map<String, Any?>)
                            ?: (catalog["trend"] as? Map<String, Any?>)
                        val trendId = trend?.get("id") as? String
                        if (trendId != null) {
                            // The trend card defaults to the title "趋势" and layout 44, and has no
                            // paramPage.
                            widgetList += WidgetRecord(trendId, trend["title"] as? String ?: "趋势",
                                "", (trend["layout"] as? Number)?.toInt() ?: 44,
                                false, trend["click"] as? String, false, null)
                        }
                        val categories = catalog["categories"] as? List<Map<String, Any?>> ?: emptyList()
                        categories.forEach { cat ->
                            val items = cat["items"] as? List<Map<String, Any?>> ?: emptyList()
                            items.forEach { gi ->
                                val gid = gi["id"] as? String ?: return@forEach
                                val name = gi["title"] as? String ?: ""
                                // The title gains " · sub": title "Gold" with sub "AU" becomes
                                // "Gold · AU", while the sub field stays "AU".
                                val subg = (gi["sub"] as? String)?.let { " · $it" } ?: ""
                                // Catalog items default paramPage to "/param".
                                widgetList += WidgetRecord(gid, name + subg,
                                    gi["sub"] as? String ?: "", (gi["layout"] as? Number)?.toInt() ?: 22,
                                    gi["vipOnly"] as? Boolean ?: false,
                                    gi["click"] as? String,
                                    gi["clickViaHome"] as? Boolean ?: false,
                                    gi["paramPage"] as? String ?: "/param")
                            }
                        }
                    } else {
                        // These files are read through arch.readJson, and any file that fails is
                        // skipped.
                        val widgetFiles = File(dir, "xWidget/widgets").list()?.filter { it.endsWith(".json") }?.sorted() ?: emptyList()
                        widgetFiles.forEach { f ->
                            runCatching {
                                val w = arch.readJson("xWidget/widgets/$f")
                                // The id falls back to the file name without ".json".
                                widgetList += WidgetRecord(w["id"] as? String ?: f.removeSuffix(".json"),
                                    w["title"] as? String ?: "",
                                    w["sub"] as? String ?: "",
                                    (w["layout"] as? Number)?.toInt() ?: 22,
                                    w["vipOnly"] as? Boolean ?: false,
                                    w["click"] as? String,
                                    w["clickViaHome"] as? Boolean ?: false,
                                    w["paramPage"] as? String)
                            }
                        }
                    }
                }
                // 根级 lang → 每个 widget 的 lang
                val lang = I18nUtils.normalizeLocale(m["lang"] as? String)
                // Each record is copied with the bundle's normalized manifest lang appended,
                // whichever source it came from.
                val widgetListLocalized = widgetList.map { w ->
                    WidgetRecord(w.id, w.title, w.sub, w.layout, w.vipOnly, w.click, w.clickViaHome,
                        w.paramPage, w.refresh, w.jobs, w.i18n, lang)
                }
                // The title falls back to the manifest id.
                val title = m["title"] as? String ?: id
                val cat = m["category"] as? String ?: ""
                val desc = m["description"] as? String ?: ""
                // The whole manifest map is kept, since networkHosts and isAllowed read it later.
                BundleInfo(id, title, cat, verNum, dir, arch, widgetListLocalized, catalog, origin, desc, lang, m)
            } else null
            // null covers a missing manifest, bad JSON, a missing id and failed verification.
            if (info == null) {
                // manifest 缺失且目录为空则跳过,不算 invalid
                if (!mf.exists() && (dir.listFiles()?.isNotEmpty() != true)) return@forEach
                invalid += dir.name
                return@forEach
            }
            // 撤销分享:.revoked 标记 → 放入 hiddenBundles
            if (info.origin == BundleOrigin.SHARED && File(dir, ".revoked").exists()) hidden[info.bundleId] = info
            else map[info.bundleId] = info
        }
        // The comparator arguments 8 and 9 are passed as they stand.
        bundles = map.values.sortedWith(KindComparator(8))
        hiddenBundles = hidden.values.sortedWith(KindComparator(9))
        invalidIds = invalid
        // Cleared after the new lists are published, so broken recomputes against them.
        checkCache.clear()   // 包内容可能变 → 校验结果作废
        loaded = true
        // The reload listener (the TV's startup) is told on the main thread.
        reloadListener?.let { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
        // Widget notification runs only when both context and notifier are set, and its errors are
        // swallowed so reload still finishes.
        runCatching {
            val context = AppHelper.context
            if (context != null && AppHelper.notifier != null) {
                AppHelper.notifyWidgets(context)
            }
        }
        // 按版本清缓存: 只保留当前版本 tag 的 dashimg / livedata
        val ctx = appContext ?: return
        bundles.forEach { b ->
            val keep = bundleVersionTag(b.bundleId)
            CachePruner.keepNewest(File(ctx.cacheDir, "dashimg"), b.bundleId, keep)
            CachePruner.keepNewest(File(ctx.filesDir, "livedata"), b.bundleId, keep)
        }
    }

    /** appContext: Application 级 Context */
    private var appContext: Context? = null

    /**
     * Only visible bundles are searched; revoked shared bundles are not found, so their refs count
     * as unresolved.
     */
    @JvmStatic fun findBundle(id: String): BundleInfo? = bundles.firstOrNull { it.bundleId == id }

    /** The broadcasts the installed bundles declare for their widgets. */
    @JvmStatic fun getManifest(): BroadcastManifest? = BroadcastManifest
    /**
     * Reads the records built by reload, not the files, so the result is as of the last reload.
     */
    @JvmStatic fun findWidget(ref: String): WidgetRecord? {
        // ref 形如 bundleId/widgetId
        val parts = ref.split("/", limit = 2)
        if (parts.size != 2) return null
        val (bid, tid) = parts
        return findBundle(bid)?.widgets?.firstOrNull { it.id == tid }
    }

    /** 移除源引用 wrapper @[file://path] → path;已是裸 path 不动 */
    fun stripFileRef(s: String): String {
        val t = s.trim()
        return if (t.startsWith("@[file://") && t.endsWith("]")) t.removePrefix("@[file://").removeSuffix("]").trim() else s
    }

    /** canvas.depends → [{flow, params?}] */
    fun parseDepends(canvas: Map<*, *>): List<Map<String, Any?>> {
        val depends = canvas["depends"] as? List<*> ?: emptyList<Any?>()
        return depends.mapNotNull { d ->
            when (d) {
                is String -> mapOf("flow" to stripFileRef(d))
                is Map<*, *> -> {
                    val flow = d["flow"] as? String
                    if (flow != null) {
                        HashMap<String, Any?>().apply {
                            put("flow", stripFileRef(flow))
                            (d["params"] as? Map<*, *>)?.let { put("params", it) }
                        }
                    } else null
                }
                else -> null
            }
        }
    }

    /** 按 layout(十位=列数,个位=行数)算卡片尺寸;越界用默认 158×158 */
    fun sceneForLayout(layout: Int): Map<String, Any?> {
        // Layout 42 gives 4 columns and 2 rows, so width 4*90-22 = 338 and height 2*98-38 = 158;
        // layout 22 gives 158×158, the same as the default.
        val cols = layout / 10
        val rows = layout % 10
        // Values such as 5 (0 columns) or 100 (10 columns) fall through to the default size.
        if (cols in 1..9 && rows in 1..9) {
            return mapOf("width" to cols * 90 - 22, "height" to rows * 98 - 38, "corner" to 14)
        }
        return mapOf("width" to 158, "height" to 158, "corner" to 14)
    }

    /** 解析 ref(bundleId/widgetId)的渲染数据:先 xWidget/<id>.xwidget v2,再 catalog
     *  (templates / trend / categories / shared+liveParams),最后 xWidget/widgets/<id>.json。
     *  ref 非法、bundle 未知或都解析不出时返回 null。 */
    fun resolveWidget(ref: String, liveParams: Map<String, Any?>): Pair<BundleInfo, Map<String, Any?>>? {
        // A ref without "/" or with an unknown bundle returns null before any file is read.
        val parts = ref.split("/", limit = 2)
        if (parts.size != 2) return null
        val (bid, tid) = parts
        val b = findBundle(bid) ?: return null
        // The .xwidget file is read from disk on every call rather than taken from reload's
        // catalog.
        val x = readJsonMap(File(b.dir, "xWidget/$tid.xwidget"))
        if (x != null) {
            // A file with another version is logged and the lookup falls through to the catalog
            // sources.
            if ((x["version"] as? Number)?.toInt() == 2) {
                val canvas = x["canvas"] as? Map<String, Any?> ?: emptyMap()
                val events = x["events"] as? Map<String, Any?> ?: emptyMap()
                val lay = (x["layout"] as? Number)?.toInt() ?: 22
                val tpl = (canvas["source"] as? String)?.let(::stripFileRef) ?: ""
                val flows = parseDepends(canvas)
                val mergedParams = HashMap<String, Any?>(x["params"] as? Map<String, Any?> ?: emptyMap())
                    .apply { (canvas["params"] as? Map<String, Any?>)?.let { putAll(it) } }
                // Live values win over both layers: params {c:"red"}, canvas {c:"blue"} and live
                // {c:"green"} give "green".
                mergedParams.putAll(liveParams)   // 用户编辑值最终优先
                // paramPage is null without onEdit, and click is "" without onClick.
                return b to mapOf("id" to tid,
                        "layout" to lay, "scene" to sceneForLayout(lay),
                        "template" to tpl, "flows" to flows, "defaultParams" to mergedParams,
                        "paramPage" to events["onEdit"], "click" to (events["onClick"] ?: ""),
                        "clickViaHome" to false, "refresh" to (canvas["refresh"] ?: emptyMap<String, Any?>()))
            }
            Log.e("BundleRepo", "xWidget $tid.xwidget 非 v2 格式(version=${x["version"]}),跳过")
        }
        // client is the ArchiveFile through which JSON inside the bundle is read.
        val arch = b.client
        val catalog = b.catalog
        if (catalog != null) {
            val templates = catalog["templates"] as? List<Map<String, Any?>>
            // Template fields fall back to catalog.shared and then to fixed defaults.
            val fromTemplates: Map<String, Any?>? = templates?.firstOrNull { it["id"] == tid }?.let { t ->
                val shared = catalog["shared"] as? Map<String, Any?> ?: emptyMap()
                val tpl = t["template"] as? String ?: shared["template"] as? String ?: "template/t0.json"
                val flow = t["flow"] as? String ?: shared["flow"] as? String ?: ""
                val scene = t["scene"] as? Map<String, Any?> ?: shared["scene"] as? Map<String, Any?>
                    ?: mapOf("width" to 158, "height" to 158, "corner" to 14)
                val preview = t["preview"] as? Map<String, Any?> ?: emptyMap()
                mapOf("id" to tid, "layout" to (t["layout"] ?: 22), "scene" to scene,
                    "template" to tpl, "flows" to (if (flow.isNotEmpty()) listOf(flow) else emptyList()),
                    "previewData" to preview, "defaultParams" to preview, "paramPage" to null,
                    "click" to (t["click"] ?: ""), "clickViaHome" to false)
            }
            if (fromTemplates != null) return b to fromTemplates

            val trend = ((catalog["overview"] as? Map<String, Any?>)?.get("trend") as? Map<String, Any?>)
                ?: (catalog["trend"] as? Map<String, Any?>)
            // The trend path applies only when its id equals tid and it names a widget file, whose
            // JSON is then returned as it stands.
            val trendWidget = if ((trend?.get("id") as? String) == tid) trend?.get("widget") as? String else null
            val item: Map<String, Any?>? = if (trendWidget != null) {
                // An unreadable trend file gives null, and categories are not searched in that
                // case.
                runCatching { arch.readJson(trendWidget) }.getOrNull()
            } else run {
                val shared = catalog["shared"] as? Map<String, Any?> ?: emptyMap()
                val tpl = shared["template"] as? String ?: "template/t0.json"
                val flow = shared["flow"] as? String ?: ""
                val scene = shared["scene"] as? Map<String, Any?>
                    ?: mapOf("width" to 158, "height" to 158, "corner" to 14)
                val categories = catalog["categories"] as? List<Map<String, Any?>> ?: emptyList()
                var found: Map<String, Any?>? = null
                // The first category containing tid wins.
                for (cat in categories) {
                    val items = cat["items"] as? List<Map<String, Any?>> ?: emptyList()
                    val gi = items.firstOrNull { it["id"] == tid } ?: continue
                    val params = gi["params"] as? Map<String, Any?> ?: emptyMap()
                    val preview = gi["preview"] as? Map<String, Any?> ?: emptyMap()
                    // Fixed fallbacks apply when params and preview lack a key: no unit gives
                    // "元/克" and no color gives "#314657".
                    val previewData = HashMap<String, Any?>(mapOf(
                        "firstName" to (params["firstName"] ?: params["name"] ?: ""),
                        "name" to (gi["sub"] ?: params["subName"] ?: ""),
                        "unit" to (params["unit"] ?: preview["unit"] ?: "元/克"),
                        "bgColor" to (gi["color"] ?: params["bgColor"] ?: "#314657"),
                        "price" to (preview["price"] ?: 0),
                        "increaseP" to (preview["increaseP"] ?: 0),
                        "increase" to (preview["increase"] ?: 0),
                        "time" to (preview["time"] ?: 0),
                        "showCode" to (params["showCode"] ?: "")))
                    // params 里其余键补进预览数据(不覆盖上面已有的)
                    for ((k, v) in params) {
                        // params {name:"A", extra:1} with sub "S" give firstName "A" and name "S",
                        // and add extra:1.
                        if (!previewData.containsKey(k)) previewData[k] = v
                    }
                    found = mapOf("id" to tid, "layout" to (gi["layout"] ?: 22), "scene" to scene,
                        "template" to tpl, "flows" to (if (flow.isNotEmpty()) listOf(flow) else emptyList()),
                        "previewData" to previewData, "defaultParams" to params,
                        "vipOnly" to (gi["vipOnly"] as? Boolean ?: false),
                        "paramPage" to (gi["paramPage"] ?: "/param"),
                        "click" to (gi["click"] ?: ""),
                        "clickViaHome" to (gi["clickViaHome"] as? Boolean ?: false))
                    break
                }
                found
            }
            if (item != null) return b to item

            // The last catalog source needs both non-empty liveParams and a catalog.shared map.
            if (liveParams.isNotEmpty()) {
                val shared = catalog["shared"] as? Map<String, Any?>
                if (shared != null) {
                    // shared 打底, liveParams.style 指向的子样式覆盖
                    val style = HashMap<String, Any?>(shared)
                    (liveParams["style"] as? String)?.let { s ->
                        (shared[s] as? Map<String, Any?>)?.let { style.putAll(it) }
                    }
                    // A template is required, from shared or from the chosen style: liveParams
                    // style "dark" merges shared.dark over shared.
                    val tpl = style["template"] as? String
                    if (tpl != null) {
                        val flow = style["flow"] as? String ?: ""
                        val scene = style["scene"] as? Map<String, Any?>
                            ?: mapOf("width" to 158, "height" to 158, "corner" to 14)
                        val previewData = HashMap<String, Any?>(liveParams)
                        // bgColor becomes "#1E1E20" only when liveParams lack it.
                        if (!previewData.containsKey("bgColor")) previewData["bgColor"] = "#1E1E20"
                        return b to mapOf("id" to tid,
                            "layout" to (style["layout"] ?: liveParams["layout"] ?: 22),
                            "scene" to scene, "template" to tpl,
                            "flows" to (if (flow.isNotEmpty()) listOf(flow) else emptyList()),
                            "previewData" to previewData, "defaultParams" to liveParams,
                            "paramPage" to (if (catalog["search"] != null) "/edit" else null),
                            "click" to (if (catalog["detail"] != null) "numable://self/page/detail?id=$tid" else ""),
                            "clickViaHome" to false)
                    }
                }
            }
        }
        // The last source also serves bundles without any catalog; any read failure yields null.
        return runCatching { b to arch.readJson("xWidget/widgets/$tid.json") }.getOrNull()
    }

    fun readBanner(b: BundleInfo): Map<String, Any?>? {
        // A missing or unparsable file returns null without a log; only a file lacking a canvas
        // map is logged.
        val m = readJsonMap(File(b.dir, "banner.xbanner")) ?: return null
        // banner.xbanner 非 v2(无 canvas)按无 banner 处理
        if (m["canvas"] !is Map<*, *>) {
            Log.e("BundleRepo", "banner.xbanner(${b.bundleId})无 canvas(非 v2),按无自定义 banner 处理")
            return null
        }
        return m
    }

    /**
     * Caches layouts by ref despite its name; each reload clears it.
     */
    private val _versionCache = HashMap<String, Int>()
    /**
     * The layout comes from resolveWidget with the dashboard item's saved params, else from the
     * widget record, else 22; it stays cached until the next reload.
     */
    fun layoutOf(ref: String): Int = _versionCache.getOrPut(ref) {
        val params = DashboardStore.getAllItems().filterIsInstance<DashItem>().firstOrNull { it.ref == ref }?.params ?: emptyMap()
        (resolveWidget(ref, params)?.second?.get("layout") as? Number)?.toInt() ?: findWidget(ref)?.layout ?: 22
    }
    // ---- job 规则枚举 ----
    private val jobCache = ConcurrentHashMap<String, Pair<String, List<JobRule>>>()

    /**
     * Rules are cached per bundle under the version tag plus the xJob directory's mtime, such as
     * "v3/0" when xJob is missing.
     */
    fun loadJobs(bundleId: String): List<JobRule> {
        val b = findBundle(bundleId) ?: return emptyList()
        val jobDir = File(b.dir, "xJob")
        val ver = "${bundleVersionTag(bundleId)}/${jobDir.lastModified()}"
        jobCache[bundleId]?.let { if (it.first == ver) return it.second }
        // With no xJob directory, an empty list is cached under the current tag.
        val names = jobDir.list()?.filter { it.endsWith(".xjob") }?.sorted() ?: run {
            jobCache[bundleId] = ver to emptyList(); return emptyList()
        }
        val list = ArrayList<JobRule>()
        for (n in names) {
            val m = readJsonMap(File(b.dir, "xJob/$n")) ?: continue
            // A missing or empty rule id falls back to the file name without ".xjob".
            val id = (m["id"] as? String)?.takeIf { it.isNotEmpty() } ?: n.removeSuffix(".xjob")
            // Each rule carries the bundle's lang.
            list += JobRule(bundleId, id, b.lang, m)
        }
        jobCache[bundleId] = ver to list
        return list
    }
    /**
     * Shares loadJobs' cache, so repeated lookups do not reparse the files.
     */
    @JvmStatic fun findRule(bundleId: String, ruleId: String): JobRule? =
    loadJobs(bundleId).firstOrNull { it.id == ruleId }

    /**
     * "0" when the ref yields no bundle id.
     */
    @JvmStatic fun refVersionTag(ref: String): String {
        val bid = bundleIdOf(ref)
        return if (bid != null) bundleVersionTag(bid) else "0"
    }

    /** "808/stock" → "808" */
    @JvmStatic fun bundleIdOf(ref: String): String? {
        // "banner_808" gives "808" and "banner_" gives null; "808/stock" gives "808", while "/x"
        // and "abc" give null.
        return if (ref.startsWith("banner_")) ref.removePrefix("banner_").ifEmpty { null }
        else ref.indexOf('/').takeIf { it > 0 }?.let { ref.substring(0, it) }
    }
    /** bundle 是否系统预置(market/help) */
    fun isSystemBundle(bundleId: String): Boolean = bundleId in systemBundleIds

    /** 已安装 bundle 的来源;未安装(无 manifest)返回 null */
    fun installedOrigin(id: String): BundleOrigin? {
        // Origin is read from .origin only when a manifest exists there.
        val dir = File(downloadRoot, id)
        return if (File(dir, "manifest.json").exists()) readOrigin(dir) else null
    }

    /** installedOrigin under the name its other callers use */
    @JvmStatic fun loadDownloaded(id: String): BundleOrigin? = installedOrigin(id)

    /** ref 所在 bundle 的 manifest 是否通过 ManifestGate */
    fun isAllowed(ref: String): Boolean {
        // substringBefore returns the whole ref when it has no "/"; a missing bundle passes null
        // to ManifestGate.
        val b = findBundle(ref.substringBefore("/", ref))
        return ManifestGate.allows(b?.manifest)
    }

    /** ref 指向的 bundle 既未加载也不在 invalidIds 中 */
    /**
     * Whether ref's bundle is the one a studio session is developing (devBundleId): its cards keep
     * the refresh intervals as written (CardAdapter -> IntervalSchedule.clampIntervals).
     */
    @JvmStatic fun isLocked(ref: String): Boolean = devBundleId != null && ref.substringBefore("/", ref) == devBundleId

    /**
     * True only after the first reload, for a non-empty bundle id that is neither visible nor
     * invalid; revoked shared bundles therefore count.
     */
    @JvmStatic fun unresolved(ref: String): Boolean {
        if (!loaded) return false
        val bid = ref.substringBefore("/", ref)
        if (bid.isEmpty()) return false
        return findBundle(bid) == null && bid !in invalidIds
    }
    /** 结果缓存,reload 时作废 */
    private val checkCache = ConcurrentHashMap<String, Boolean>()
    /** widget 视作坏:包未解析到,或包在但 widget 解析不出。bundle 未加载时不判 broken */
    fun broken(ref: String, liveParams: Map<String, Any?>): Boolean {
        if (!loaded) return false
        if (unresolved(ref)) return true
        // The "" fallback makes a ref without "/" return false here.
        val bid = ref.substringBefore("/", "")
        if (bid.isEmpty() || findBundle(bid) == null) return false
        val tag = bundleVersionTag(bid)
        // Live params are sorted in the key, so equal maps in any order share an entry, such as
        // "808/stock|v3|{a=1}".
        val key = "$ref|$tag|${liveParams.toSortedMap()}"
        checkCache[key]?.let { return it }
        val r = isMissingWidget(ref, liveParams)
        // putIfAbsent keeps whichever result was stored first when two threads race.
        return checkCache.putIfAbsent(key, r) ?: r
    }

    /** 包已加载但 widget 解析不出 */
    @JvmStatic fun isMissingWidget(ref: String, liveParams: Map<String, Any?>): Boolean {
        val parts = ref.split("/", limit = 2)
        // Malformed refs and unknown bundles count as not missing here; unresolved reports the
        // latter.
        if (parts.size != 2) return false
        if (findBundle(parts[0]) == null) return false
        return resolveWidget(ref, liveParams) == null
    }

    /** 卸载 bundle(系统预置不可卸),清理相关数据并重载 */
    fun uninstall(id: String) {
        // System bundles return at once and nothing is removed.
        if (isSystemBundle(id)) return
        File(downloadRoot, id).deleteRecursively()
        XDataStore.deleteBundle(id)
        // The nav grant entry keyed by the bundle id is removed from "xb_nav_grants".
        XbApp.appContext?.getSharedPreferences("xb_nav_grants", 0)?.edit()?.remove(id)?.apply()
        val ctx = appContext
        if (ctx != null) {
            // The task instances its install made go with it (as a deleted task: fires cancelled, instance
            // removed, then onBundleRemoved sets the job alarm again); the user's own alerts stay.
            JobStore.instances().values.filter { it.bundleKey == id && it.kind == "task" }.forEach { task ->
                JobStore.getArming(task.id)?.fires?.forEach { AppHelper.cancelFire(it.at, ctx, task.id) }
                // Only this bundle's "task" instances are removed, after their pending fires are
                // cancelled.
                JobStore.removeInstance(task.id)
            }
            // A failure in onBundleRemoved is ignored so uninstall still finishes.
            runCatching { AppHelper.onBundleRemoved(ctx, id) }
        }
        DashboardStore.removeBundle(id)
        saveBundleOrder(bundleOrder().filter { it != id })
        // The dev id is cleared before reload so isLocked stops matching.
        if (devBundleId == id) devBundleId = null
        reload()
        // Sync keys are removed and a sync is scheduled only after the new registry is in place.
        ThemeSettings.removeSyncKeys(appContext, "bundle:$id")
        SyncManager.scheduleSync("uninstall:$id")
    }

    /** 持久化的 bundle 顺序(prefs bundleOrder) */
    fun bundleOrder(): List<String> = runCatching {
        // A missing key gives an empty list; malformed JSON does too, via runCatching.
        val json = prefs.getString("bundleOrder", null) ?: return@runCatching emptyList<String>()
        gson.fromJson(json, Array<String>::class.java).toList()
    }.getOrDefault(emptyList())

    fun saveBundleOrder(order: List<String>) {
        // apply() writes asynchronously; every save also schedules a "sourceOrder" sync.
        prefs.edit().putString("bundleOrder", gson.toJson(order)).apply()
        SyncManager.scheduleSync("sourceOrder")
    }

    /** dev 连接:把 payload 的 files(文本)/bins(base64)写入 manifest.id 目录,标记为本地编写并重载 */
    fun connectDev(payload: Map<String, Any?>) {
        // Returns without any change when files, manifest text, a parsable manifest or a non-empty
        // id is missing.
        val files = payload["files"] as? Map<String, Any?> ?: return
        val manifestText = files["manifest.json"] as? String ?: return
        val manifest = runCatching { gson.fromJson(manifestText, Map::class.java) as Map<String, Any?> }.getOrNull() ?: return
        val id = (manifest["id"] as? String)?.takeIf { it.isNotEmpty() } ?: return
        val dir = File(downloadRoot, id)
        // The id must name a direct child of downloadRoot, so "../x" or "a/b" is rejected.
        if (dir.canonicalFile.parentFile != downloadRoot.canonicalFile) return
        // The directory is wiped first, so files absent from the payload do not survive.
        dir.deleteRecursively()
        dir.mkdirs()
        for ((name, content) in files) {
            val target = File(dir, name)
            // Entries whose path resolves outside dir are skipped.
            if (!isInsideDir(dir, target)) continue
            target.parentFile?.mkdirs()
            // Non-string content is written as an empty file.
            target.writeText(content as? String ?: "")
        }
        val bins = payload["bins"] as? Map<String, Any?>
        if (bins != null) {
            for ((name, content) in bins) {
                val target = File(dir, name)
                if (!isInsideDir(dir, target)) continue
                target.parentFile?.mkdirs()
                // Invalid base64 skips only that file.
                runCatching { target.writeBytes(Base64.decode(content as? String ?: "", Base64.DEFAULT)) }
            }
        }
        // AUTHORED_LOCAL makes reload skip signature checks and tags versions by directory mtime.
        writeOrigin(dir, BundleOrigin.AUTHORED_LOCAL)
        // devBundleId is set before reload and the callback runs after it, so the callback sees
        // the new bundle loaded.
        devBundleId = id
        reload()
        onDevBundleLoaded?.invoke()
        SyncManager.scheduleSync("connectDev:$id")
    }

    /**
     * The tag changes when a bundle changes: "l" plus directory mtime for local work, "s" or "v"
     * plus version otherwise, and "0" for an unknown bundle; the prefix keeps equal versions of
     * different origins apart.
     */
    @JvmStatic fun bundleVersionTag(bundleId: String): String = findBundle(bundleId)?.let {
        when (it.origin) {
            BundleOrigin.AUTHORED_LOCAL -> "l${it.dir.lastModified()}"
            BundleOrigin.SHARED -> "s${it.version}"
            else -> "v${it.version}"
        }
    } ?: "0"

    /** manifest.network 白名单 host → " https://a https://b" */
    @JvmStatic fun networkHosts(b: BundleInfo): String {
        val l = b.manifest["network"] as? List<*> ?: return ""
        val h = l.mapNotNull { (it as? String)?.trim()?.takeIf { s -> s.isNotEmpty() && !s.contains("/") && !s.contains(" ") && !s.contains(";") }?.let { s -> "https://$s" } }
        // The leading space lets the result be appended straight after other text; no valid hosts
        // give "".
        return if (h.isNotEmpty()) " " + h.joinToString(" ") else ""
    }

    /**
     * Any read or parse failure gives null.
     */
    private fun readJsonMap(file: File): Map<String, Any?>? = runCatching {
        gson.fromJson(file.readText(Charsets.UTF_8), Map::class.java) as Map<String, Any?>
    }.getOrNull()

    /**
     * canonicalPath resolves ".." and symlinks, and the added separator keeps "dirX" from passing
     * as inside "dir"; base itself does not count.
     */
    private fun isInsideDir(base: File, target: File): Boolean =
        target.canonicalPath.startsWith(base.canonicalPath + File.separator)

    fun writeOrigin(dir: File, origin: BundleOrigin) {
        // A failed write is ignored, and readOrigin then falls back to DOWNLOADED.
        runCatching { File(dir, ".origin").writeText(origin.value) }
    }

    /** 读 .origin;缺失或无法识别时按 DOWNLOADED */
    fun readOrigin(dir: File): BundleOrigin {
        val text = runCatching { File(dir, ".origin").readText(Charsets.UTF_8).trim() }.getOrNull()
        // An unknown or missing value gives DOWNLOADED, so the bundle is verified with pubkeys.
        return BundleOrigin.values().firstOrNull { it.value == text } ?: BundleOrigin.DOWNLOADED
    }
}
