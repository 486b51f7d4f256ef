package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipOutputStream

/**
 * Builds and applies .nbk backups (zip: backup.json + one entry per bundle, bundle/widget data,
 * dashboard, settings and jobs; see [BackupCodec] for the format it reads back).
 */
object BackupManager {

    @JvmField val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    /** Set after a restore so the next return to the library does not re-run its own refresh. */
    @JvmField @Volatile var suppressNextLibraryReturn = false

    private const val LIVE_DATA_DIR = "livedata"
    private val SETTINGS_PREFS = listOf("xb_settings", "xb_dash")

    /** What a backup would hold: user bundles, dashboard cards and the bytes of their files. */
    data class Summary(@JvmField val bundles: Int, @JvmField val widgets: Int, @JvmField val dataBytes: Long)

    private fun userBundles(): List<BundleInfo> =
        BundleRegistry.allBundles().filter { !BundleRegistry.isSystemBundle(it.bundleId) }

    private fun dataDir(ctx: Context): File = File(ctx.filesDir, LIVE_DATA_DIR)

    private fun dirBytes(dir: File): Long =
        if (!dir.exists()) 0L else dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    @JvmStatic
    fun buildSummary(ctx: Context): Summary {
        val bundles = userBundles()
        var bytes = bundles.sumOf { dirBytes(it.dir) }
        bytes += dirBytes(dataDir(ctx))
        return Summary(bundles.size, DashboardStore.getAllItems().size, bytes)
    }

    @JvmStatic
    fun loadPreview(ctx: Context): Summary = buildSummary(ctx)

    private fun settingsJson(ctx: Context): JsonObject {
        val out = JsonObject()
        for (name in SETTINGS_PREFS) {
            val prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).all
            val o = JsonObject()
            for ((k, v) in prefs.toSortedMap()) {
                when (v) {
                    is Boolean -> o.addProperty(k, v)
                    is Number -> o.addProperty(k, v)
                    is String -> o.addProperty(k, v)
                }
            }
            out.add(name, o)
        }
        return out
    }

    private fun applySettings(ctx: Context, settings: JsonObject) {
        for (name in SETTINGS_PREFS) {
            val o = settings.get(name) as? JsonObject ?: continue
            val ed = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
            for ((k, v) in o.entrySet()) {
                val p = v as? com.google.gson.JsonPrimitive ?: continue
                when {
                    p.isBoolean -> ed.putBoolean(k, p.asBoolean)
                    p.isString -> ed.putString(k, p.asString)
                    p.isNumber -> if (p.asString.contains('.')) ed.putFloat(k, p.asFloat) else {
                        val l = p.asLong
                        if (l in Int.MIN_VALUE..Int.MAX_VALUE) ed.putInt(k, l.toInt()) else ed.putLong(k, l)
                    }
                }
            }
            ed.apply()
        }
    }

    /**
     * Writes a backup of the current state to a file in the cache dir and returns it; [progress]
     * gets (entries done, entries total) as it goes.
     */
    @JvmStatic
    fun exportBackup(ctx: Context, summary: Summary, progress: (Int, Int) -> Unit): File {
        val items = JsonArray()
        val bundles = userBundles()
        val dataFiles = dataDir(ctx).listFiles()?.filter { it.isFile && it.name.endsWith(".json") }.orEmpty()
        val total = bundles.size + dataFiles.size + 3
        var done = 0
        val baos = ByteArrayOutputStream()
        ZipOutputStream(baos).use { zip ->
            fun add(kind: String, path: String, bytes: ByteArray, extra: JsonObject.() -> Unit = {}) {
                BackupCodec.writeDeflatedEntry(zip, path, bytes)
                val o = JsonObject()
                o.addProperty("kind", kind)
                o.addProperty("path", path)
                o.addProperty("sha256", BackupCodec.sha256Hex(bytes))
                o.extra()
                items.add(o)
                progress(++done, total)
            }
            for (b in bundles) {
                val metaPath = "bundles/${b.bundleId}.meta.json"
                val meta = JsonObject()
                meta.addProperty("id", b.bundleId)
                meta.addProperty("version", b.version)
                meta.addProperty("origin", b.origin.value)
                meta.addProperty("title", b.title)
                BackupCodec.writeDeflatedEntry(zip, metaPath, gson.toJson(meta).toByteArray(Charsets.UTF_8))
                add("bundle", "bundles/${b.bundleId}.zip", BackupCodec.zipDirectory(b.dir)) {
                    addProperty("id", b.bundleId); addProperty("meta", metaPath)
                }
            }
            for (f in dataFiles) {
                val id = f.name.removeSuffix(".json")
                val scope = if (id.contains('/') || id.contains(':')) "widget" else "bundle"
                add("data", "data/$scope/${f.name}", f.readBytes()) { addProperty("scope", scope); addProperty("id", id) }
            }
            val dash = JsonObject()
            dash.addProperty("v", 2)
            val boards = JsonArray()
            for (bw in DashboardStore.getBoardSummaries(false)) {
                val b = bw.board
                @Suppress("UNCHECKED_CAST")
                val its = (bw.items as List<DashItem>).map { DashItem2(it.sort, it.pos, it.brickId, it.ref, it.params) }
                boards.add(BackupCodec.boardToJson(BoardSummary(b.boardId, b.boardName, b.columns, its, b.icon, b.layout)))
            }
            dash.add("boards", boards)
            add("dashboard", "dashboard.json", gson.toJson(dash).toByteArray(Charsets.UTF_8))
            add("settings", "settings.json", gson.toJson(settingsJson(ctx)).toByteArray(Charsets.UTF_8))
            val jobs = JobSnapshot(JobStore.instances().values.toList(), AlertHistoryLoader.loadPrefs() as Map<String, JobStore.JobPackagePrefs>, usedEnvelope = true)
            add("jobs", "jobs.json", gson.toJson(BackupCodec.jobsToJson(jobs)).toByteArray(Charsets.UTF_8))

            val manifest = JsonObject()
            manifest.addProperty("format", "numable-backup")
            manifest.addProperty("schema", 1)
            val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            manifest.addProperty("createdAt", iso.format(Date()))
            val source = JsonObject()
            source.addProperty("app", ctx.packageName)
            manifest.add("source", source)
            manifest.add("summary", gson.toJsonTree(summary))
            manifest.add("items", items)
            BackupCodec.writeDeflatedEntry(zip, "backup.json", gson.toJson(manifest).toByteArray(Charsets.UTF_8))
        }
        val out = File(File(ctx.cacheDir, "backup").apply { mkdirs() }, BackupCodec.backupFileName())
        out.writeBytes(baos.toByteArray())
        return out
    }

    /** The outcome of a restore, shown on the report step. */
    data class ImportReport(
        @JvmField val installed: List<String>,
        @JvmField val skipped: List<BundleAction>,
        @JvmField val failed: List<String>,
        @JvmField val droppedItems: Int,
    )

    /**
     * Applies [plan] to the device: bundles (install/overwrite/uninstall), data, boards, jobs and
     * settings. [progress] gets (applied, total, current bundle id) after each bundle.
     */
    @JvmStatic
    fun applyImport(activity: Activity, parsed: BackupData, plan: ImportPlan, progress: (Int, Int, String) -> Unit): ImportReport {
        val ctx = activity.applicationContext
        val byId = parsed.bundles.associateBy { it.meta.id }
        val installed = ArrayList<String>()
        val failed = ArrayList<String>()
        val work = plan.actions.filter { it.action != "skip" }
        var applied = 0
        for (a in work) {
            when (a.action) {
                "install", "overwrite" -> {
                    val item = byId[a.id]
                    val origin = BundleOrigin.values().firstOrNull { it.value == a.origin } ?: BundleOrigin.DOWNLOADED
                    val ok = item != null && runCatching {
                        BundleInstaller.installBundle(a.id, item.bytes, origin, false, false, true, true)
                    }.isSuccess
                    if (ok) installed.add(a.id) else failed.add(a.id)
                }
                "uninstall" -> { BundleRegistry.uninstall(a.id); DashboardStore.removeBundle(a.id) }
            }
            progress(++applied, work.size, a.id)
        }
        // Data: merge keeps only the orphans named in the plan; data of installed bundles and kept
        // widgets always comes back.
        val keep = HashSet<String>(plan.dataToKeep).apply { addAll(installed); addAll(plan.keptWidgets) }
        val dir = dataDir(ctx).apply { mkdirs() }
        for (d in parsed.dataScopes) {
            if (d.id.isEmpty() || d.id !in keep) continue
            runCatching { File(dir, d.id.replace('/', '_') + ".json").writeBytes(d.raw) }
        }
        if (plan.boardMode != "none") {
            fun toBoard(b: BoardSummary) = BoardWithItems(
                Board(b.id, b.name, b.cols, 0L, b.icon, b.layout),
                b.items.map { DashItem(it.sort, it.pos, it.ref, it.brickId, it.params) })
            val restored = BackupCodec.normalizeBoards(plan.boards).map { toBoard(it) }
            val result = ArrayList<BoardWithItems>()
            if (plan.boardMode == "upsert") {
                val ids = restored.map { it.board.boardId }.toSet()
                result.addAll(DashboardStore.getBoardSummaries(false).filter { it.board.boardId !in ids })
            }
            result.addAll(restored)
            DashboardStore.importBoards(result)
        }
        if (parsed.jobs.usedEnvelope) {
            // Into the files the job engine reads (JobStore's static side).
            // Task instances are the installs' own (the backup carries none), so replace spares them.
            if (plan.mode == "replace") JobStore.instances().filterValues { it.kind != "task" }.keys.forEach { JobStore.removeInstance(it) }
            val kept = installed.toSet() + plan.dataToKeep
            for (i in parsed.jobs.instances) if (i.bundleKey in kept || BundleRegistry.findBundle(i.bundleKey) != null) AlertHistoryLoader.saveInstance(i)
            parsed.jobs.prefs.forEach { (bundleKey, prefs) -> JobStore.setPackagePrefs(bundleKey, prefs) }
        }
        plan.settings?.let { applySettings(ctx, it) }
        BundleRegistry.reload()
        return ImportReport(installed, plan.actions.filter { it.action == "skip" }, failed, plan.droppedItems)
    }
}
