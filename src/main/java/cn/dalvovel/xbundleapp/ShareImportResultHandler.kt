/*
 * Handles the result of loading a tool's store metadata for a share import. The fetch runs on the
 * IO dispatcher and returns a status tag plus, for "ok", a JSON string; each other tag maps to a
 * message or to opening the tool. For "ok" the JSON is parsed into a BundleMeta2 and stored on the
 * activity. It is then checked against the engine limit and known requirements before an action is
 * chosen: adopt or only open a shared or authored copy, open a bundle from another origin, or
 * install, update or open by comparing versions.
 */
package cn.dalvovel.xbundleapp

import app.ui.ActionTarget
import android.util.Log
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareImportResultHandler(private val activity: InstallActivity, private val toolName: String, private val reportMissing: Boolean) {
    suspend operator fun invoke() {
        val result = withContext(Dispatchers.IO) { BundleMetaLoader(activity, toolName, reportMissing)() }
        // With reportMissing, a missing tool opens straight away with autoStart, bypassing the
        // later notFound branch.
        if (reportMissing && result.first == "notFound") {
            activity.openTool(toolName, autoStart = true)
        } else when (result.first as String) {
            "regionBlocked" -> activity.showMessage(activity.pick("当前地区不可用", "Not available in your region"), null)
            "network" -> activity.showMessage(if (activity.localeReady) StringResources.localized(activity, "shareImport.needNetwork") else activity.pick("网络连接失败，请检查网络后重试", "Network error. Check your connection and try again."), ActionTarget(12, activity, toolName))
            "notFound" -> if (BundleRegistry.loadDownloaded(toolName) == BundleOrigin.SHARED) activity.openTool(toolName, autoStart = false) else activity.showMessage(activity.pick("这个工具不存在", "Tool not found"), null)
            "ok" -> {
            val json = result.second as String
            // A JSON parse error becomes null, so it joins the missing-field case below and shows
            // Unavailable instead of throwing.
            val map = try {
                activity.gson.fromJson(json, Map::class.java) as Map<String, Any?>
            } catch (_: Exception) {
                null
            }
            val url = map?.get("bundleUrl") as? String
            val sha = map?.get("sha256") as? String
            if (map == null || url == null || sha == null) {
            activity.showMessage(activity.pick("已下架或暂不可用", "Unavailable"), null); return
            }
            val locale = WidgetHelpers.resolveLocale(activity)
            val id = map["id"] as? String
            val baseLang = I18nUtils.normalizeLocale(map["lang"] as? String)
            // An empty localized title falls back to the raw id, then to an empty string.
            val title = I18nUtils.resolveI18nString("title", locale, baseLang, map).let { resolved -> if (resolved.isNotEmpty()) resolved else map["id"] as? String ?: "" }
            val version = (map["version"] as? Number)?.toInt() ?: 0
            val minEngine = WidgetHelpers.toInt(map["minEngine"])
            val logoUrl = map["logoUrl"] as? String
            val archiveSize = (map["archiveSize"] as? Number)?.toLong() ?: 0L
            val requires = (map["requires"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            val network = (map["network"] as? List<*>)?.filterIsInstance<String>()
            val tier = map["tier"] as? String ?: "community"
            val category = I18nUtils.resolveCategory(locale, map).takeIf { it.isNotBlank() }
            val publishedAt = (map["publishedAt"] as? Number)?.toLong()
            // deleted is set only when the value is the Boolean true; any other value, including
            // the string "true", counts as false.
            val publisher = (map["publisher"] as? Map<*, *>)?.let { publisherMap ->
            Publisher(
                publisherMap["handle"] as? String,
                publisherMap["displayName"] as? String,
                publisherMap["deleted"] == true
            ) }
            val capabilities = (map["capabilities"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            val credentials = (map["credentials"] as? List<*>)?.filterIsInstance<Map<*, *>>()
            val lang = I18nUtils.normalizeLocale(map["lang"] as? String)
            val shareRef = (map["shareRef"] as? String)?.takeIf { it.isNotEmpty() }
            val meta = BundleMeta2(
                id ?: "",
                title,
                version,
                minEngine,
                logoUrl,
                archiveSize,
                url,
                sha,
                requires,
                network,
                tier,
                category,
                publishedAt,
                publisher,
                capabilities,
                credentials,
                lang,
                null, null, shareRef
            )
            // pendingMeta is set before the engine check, so it holds the metadata even when
            // installation is refused.
            activity.pendingMeta = meta
            // Tools needing an engine above 4 are refused; for example, minEngine 5 shows the
            // update message.
            if (minEngine > 4) {
            activity.showMessage(activity.pick("App 版本过低，请更新后再安装", "Update the app to install this tool"), null); return
            }
            // Proceeds only when every required name is in knownTools; an empty requires list
            // passes, and otherwise the unsupported message below is shown.
            if (requires.none { it !in InstallActivity.knownTools }) {
            val origin = BundleRegistry.loadDownloaded(meta.id)
            if (origin == BundleOrigin.SHARED || origin == BundleOrigin.AUTHORED_LOCAL) {
                val record = ShareBundles.getBundleInfo(meta.id)
                val storeVersion = meta.version
                val storeShareRef = meta.shareRef
                val mine = activity.mine
                // 本地记录与商店同源才可认领；商店版本更旧时只打开
                val policy = when {
                    record == null -> AdoptionPolicy.NOT_APPLICABLE
                    record.origin == "shared" -> {
                        val recordRef = record.ref
                        // A shared record adopts only when its ref equals the store shareRef and
                        // both are non-empty. For example, the same ref with store v3 and record
                        // v5 gives STORE_OLDER, while v5 and v5 gives ADOPT.
                        if (recordRef == null || storeShareRef == null || recordRef.isEmpty() || recordRef != storeShareRef) AdoptionPolicy.OTHER_SOURCE
                        else if (storeVersion < record.version) AdoptionPolicy.STORE_OLDER else AdoptionPolicy.ADOPT
                    }
                    record.origin == "authored-local" -> {
                        // An authored-local record adopts only when mine is exactly true; null or
                        // false counts as another source.
                        if (mine != true) AdoptionPolicy.OTHER_SOURCE
                        else if (storeVersion < record.version) AdoptionPolicy.STORE_OLDER else AdoptionPolicy.ADOPT
                    }
                    else -> AdoptionPolicy.NOT_APPLICABLE
                }
                Log.i("XBSHARE", "storeAdopt ${meta.id} disk=${origin?.value} store v${meta.version} shareRef=${meta.shareRef} mine=${activity.mine} \u2192 ${policy.label}")
                when (policy) {
                    // When the store copy is older, the action becomes OPEN, the primary button is
                    // hidden and the method returns before the origin branch.
                    AdoptionPolicy.STORE_OLDER -> { activity.setAction(meta, BundleAction2.OPEN); activity.statusLabel.text = StringResources.localized(activity, "storeAdopt.storeOlder"); activity.primaryBtn.visibility = View.GONE; activity.bindMeta(meta); return }
                    // ADOPT stores the disk origin as originOverride and picks the note text by
                    // whether the copy was authored locally.
                    AdoptionPolicy.ADOPT -> { activity.originOverride = origin; activity.setAction(meta, BundleAction2.ADOPT); activity.statusLabel.text = StringResources.localized(activity, if (origin == BundleOrigin.AUTHORED_LOCAL) "storeAdopt.noteOwn" else "storeAdopt.note"); activity.bindMeta(meta); return }
                    else -> {}
                }
            }
            // OTHER_SOURCE and NOT_APPLICABLE fall through to here; any origin other than
            // DOWNLOADED, shared and authored-local included, is only opened.
            if (origin != null && origin != BundleOrigin.DOWNLOADED) {
                activity.setAction(meta, BundleAction2.OPEN)
                activity.statusLabel.text = StringResources.localized(activity, "install.otherOrigin")
                // 仅无本地 bundle 时才隐藏主按钮
                if (BundleRegistry.findBundle(meta.id) == null) activity.primaryBtn.visibility = View.GONE
                activity.bindMeta(meta)
                return
            }
            val local = BundleRegistry.findBundle(meta.id)
            val installed = local?.version ?: -1
            // A missing local bundle gives -1. For example, nothing installed gives INSTALL,
            // installed v2 with store v3 gives UPDATE, and installed v3 or newer gives OPEN.
            activity.setAction(meta, if (installed < 0) BundleAction2.INSTALL else if (installed < meta.version) BundleAction2.UPDATE else BundleAction2.OPEN)
            activity.bindMeta(meta)
            return
            }
            activity.showMessage(activity.pick("当前 App 版本不支持这个工具", "This version of the app doesn't support this tool"), null)
        } else -> activity.showMessage(activity.pick("已下架或暂不可用", "Unavailable"), null)
        }
    }
}
