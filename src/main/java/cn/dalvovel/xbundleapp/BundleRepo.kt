package cn.dalvovel.xbundleapp

import android.content.Context
import com.google.gson.Gson
import java.io.File
import java.util.AbstractList

/**
 * The installed bundles under the name most callers use. BundleRegistry holds the state and does
 * the work; this object hands each call on to it, and its lists are live views of the registry's.
 */
object BundleRepo {
    @JvmField val gson: Gson = Gson()
    @JvmField val serializer: Gson = gson

    /** The visible bundles, as BundleRegistry.bundles is at the time of reading. */
    @JvmField val bundles: List<BundleInfo> = object : AbstractList<BundleInfo>() {
        override fun get(index: Int): BundleInfo = BundleRegistry.bundles[index]
        override val size: Int get() = BundleRegistry.bundles.size
    }

    /** Visible bundles, then revoked shared ones. */
    @JvmField val allBundles: List<BundleInfo> = object : AbstractList<BundleInfo>() {
        override fun get(index: Int): BundleInfo = BundleRegistry.allBundles()[index]
        override val size: Int get() = BundleRegistry.allBundles().size
    }

    val items: List<BundleInfo> get() = BundleRegistry.bundles
    val importedBundles: List<BundleInfo> get() = BundleRegistry.bundles
    val loaded: Boolean get() = BundleRegistry.loaded
    val pubKeys: Map<String, String> get() = BundleRegistry.pubKeys
    val sharedKeys: Map<String, String> get() = BundleRegistry.sharedKeys
    /** The bundle connected from the editor, if any. */
    val devBundleId: String? get() = BundleRegistry.devBundleId
    val DEV_BUNDLE_ID: String? get() = BundleRegistry.devBundleId
    val editingId: String? get() = BundleRegistry.devBundleId

    @JvmStatic fun init(ctx: Context) = BundleRegistry.init(ctx)
    @JvmStatic fun reload() = BundleRegistry.reload()
    @JvmStatic fun getDownloadRoot(): File = BundleRegistry.downloadRoot

    @JvmStatic fun findBundle(id: String): BundleInfo? = BundleRegistry.findBundle(id)
    @JvmStatic fun find(id: String): BundleInfo? = BundleRegistry.findBundle(id)
    @JvmStatic fun getBundleInfo(id: String): BundleInfo? = BundleRegistry.findBundle(id)
    @JvmStatic fun listHidden(): List<BundleInfo> = BundleRegistry.hiddenBundles
    @JvmStatic fun findWidget(ref: String): WidgetRecord? = BundleRegistry.findWidget(ref)
    @JvmStatic fun resolveWidget(ref: String, liveParams: Map<String, Any?>) = BundleRegistry.resolveWidget(ref, liveParams)
    @JvmStatic fun readBanner(b: BundleInfo): Map<String, Any?>? = BundleRegistry.readBanner(b)

    @JvmStatic fun layoutOf(ref: String): Int = BundleRegistry.layoutOf(ref)
    /** The layout code ("22" = 2×2) a ref's widget takes on the grid. */
    @JvmStatic fun refCode(ref: String): Int = BundleRegistry.layoutOf(ref)
    @JvmStatic fun gridSizeOf(ref: String): Int = BundleRegistry.layoutOf(ref)
    @JvmStatic fun refVersionTag(ref: String): String = BundleRegistry.refVersionTag(ref)
    @JvmStatic fun bundleVersionTag(bundleId: String): String = BundleRegistry.bundleVersionTag(bundleId)

    @JvmStatic fun loadJobs(bundleId: String): List<JobRule> = BundleRegistry.loadJobs(bundleId)
    @JvmStatic fun findRule(bundleId: String, ruleId: String): JobRule? = BundleRegistry.findRule(bundleId, ruleId)

    @JvmStatic fun isSystemBundle(bundleId: String): Boolean = BundleRegistry.isSystemBundle(bundleId)
    @JvmStatic fun isUnresolved(ref: String): Boolean = BundleRegistry.unresolved(ref)
    @JvmStatic fun isMissing(ref: String, liveParams: Map<String, Any?>): Boolean = BundleRegistry.isMissingWidget(ref, liveParams)

    /**
     * Built-in bundles and the one being edited refresh without the free tier's spacing: the
     * first are the app's own, the second is refreshed by its author while writing it.
     */
    @JvmStatic fun isPriority(bundleId: String?): Boolean =
        bundleId != null && (BundleRegistry.isSystemBundle(bundleId) || bundleId == BundleRegistry.devBundleId)

    /** isPriority for the bundle a widget ref points into. */
    @JvmStatic fun isLocked(ref: String): Boolean = isPriority(BundleRegistry.bundleIdOf(ref) ?: ref)

    /** The install origin of a bundle directory, null when nothing is installed under id. */
    @JvmStatic fun loadDownloaded(id: String): BundleOrigin? = BundleRegistry.installedOrigin(id)
    @JvmStatic fun writeOrigin(dir: File, origin: BundleOrigin) = BundleRegistry.writeOrigin(dir, origin)

    @JvmStatic fun uninstall(id: String) = BundleRegistry.uninstall(id)
    @JvmStatic fun remove(id: String) = BundleRegistry.uninstall(id)
    /** Writes the files an editor connection sends as the dev bundle. */
    @JvmStatic fun installFromManifest(payload: Map<String, Any?>) = BundleRegistry.connectDev(payload)

    @JvmStatic fun saveOrder(order: List<String>) = BundleRegistry.saveBundleOrder(order)
    @JvmStatic fun replaceAll(order: List<String>) = BundleRegistry.saveBundleOrder(order)
}
