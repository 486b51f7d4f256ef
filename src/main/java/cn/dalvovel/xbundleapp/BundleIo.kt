package cn.dalvovel.xbundleapp

import android.content.Context
import com.google.gson.Gson

/**
 * Reads the local state the sync snapshot publishes, each from the store that holds it: bundles
 * (BundleRegistry), boards (DashboardStore), job tables (files/jobs) and the source list's view
 * mode (prefs "xb_dash", the key BundleSyncHandler writes).
 */
object BundleIo {
    @JvmField val gson: Gson = Gson()

    /** The installed user bundles (built-in ones never sync), each with the meta published for it. */
    fun readBundles(): List<Pair<BundleInfo, BundleMeta>> =
        BundleRegistry.bundles.filter { !BundleRegistry.isSystemBundle(it.bundleId) }.map { b ->
            val manifest = b.manifest
            // minEngine is read as the manifest writes it: a string, or a whole number.
            val minEngine = when (val v = manifest?.get("minEngine")) {
                is Number -> v.toInt().toString()
                else -> v as? String
            }
            b to BundleMeta(b.version, b.bundleId, b.origin.value, b.title, minEngine, manifest?.get("i18n") as? Map<*, *>)
        }

    /** The boards with their items (keyed as DashItem.key()), and each board's createdAt by id. */
    fun loadDashboard(): Pair<List<BoardSummary>, Map<String, Long>> {
        val boards = ArrayList<BoardSummary>()
        val createdAt = HashMap<String, Long>()
        for (bw in DashboardStore.getBoardSummaries(false)) {
            val b = bw.board
            val items = bw.items.filterIsInstance<DashItem>().map { DashItem2(it.sort, it.pos, it.key(), it.ref, it.params) }
            boards.add(BoardSummary(b.boardId, b.boardName, b.columns, items, b.icon, b.layout))
            createdAt[b.boardId] = b.createdAt
        }
        return boards to createdAt
    }

    /** Job instances and per-bundle job prefs as files/jobs holds them (instances.json, prefs.json). */
    @Suppress("UNCHECKED_CAST")
    fun readJobsTables(): JobSnapshot = JobSnapshot(
        JobStore.instances().values.toList(),
        AlertHistoryLoader.loadPrefs() as Map<String, JobStore.JobPackagePrefs>,
        usedEnvelope = false,
    )

    /** The source list's view mode ("banner" / "grid"), null when never chosen. */
    fun getSourceViewMode(ctx: Context): String? =
        ctx.getSharedPreferences("xb_dash", Context.MODE_PRIVATE).getString("src_mode", null)
}
