/*
 * Imports a shared bundle file from a Uri. The bytes are read off the main thread and parsed into
 * metadata. Unreadable, oversized, non-share, unsigned or tampered input stops early with a
 * message. Store-referenced files are handed to importById. For share files, revocation is checked
 * and a verdict is resolved against any installed copy. The metadata and bytes are then saved on
 * the activity, a logo load starts if the file has one, and the screen for that verdict is shown.
 */
package cn.dalvovel.xbundleapp

import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun importShare(activity: InstallActivity, uri: Uri) {
    // The result is either a PayloadHolder carrying the bytes or an OptionState that marks why
    // reading failed.
    val readResult = withContext(Dispatchers.IO) {
        UriCacheCleanup(activity, uri, null).j(Unit)
    }
    if (readResult !is PayloadHolder) {
        val msg = when (readResult) {
            // INACTIVE maps to the too-large message and ACTIVE to the read-failed one.
            OptionState.INACTIVE -> StringResources.text(activity, "shareImport.tooLarge")
            OptionState.ACTIVE -> StringResources.text(activity, "shareImport.readFailed")
            else -> throw NoWhenBranchMatchedException()
        }
        activity.showImportError(msg)
        return
    }
    val bytes = readResult.bytes
    // Null metadata means the bytes did not parse as a share file.
    val shareFile = withContext(Dispatchers.IO) { InstallBytesCoroutine(activity, bytes, null).j(Unit) as BundleMetadata? } ?: run {
        activity.showImportError(StringResources.text(activity, "shareImport.notShareFile"))
        return
    }
    // Only SHARE falls through. MISSING, BAD and STORE each end the import here.
    when (shareFile.refs) {
        PayloadState.MISSING -> {
            activity.showMessage(StringResources.text(activity, "shareImport.unsigned"), null)
            return
        }
        PayloadState.BAD -> {
            activity.showMessage(StringResources.text(activity, "shareImport.tampered"), null)
            return
        }
        PayloadState.STORE -> {
            activity.fromShareFile = true
            activity.importById(shareFile.id)
            return
        }
        PayloadState.SHARE -> Unit
    }
    // The result may be null and is passed to resolveStatus unchanged.
    val revoked = withContext(Dispatchers.IO) { SetMembershipCheck(shareFile, null).j(Unit) as Boolean? }
    val installed = ShareBundles.getBundleInfo(shareFile.id)
    val manifest = shareFile.map
    // The verdict combines the file's refs, id, version, ref and minEngine with the installed copy
    // and the revocation flag.
    val verdict = PackageVerifier.resolveStatus(
        FileSideInfo(
            shareFile.refs, shareFile.id, shareFile.version, shareFile.ref,
            WidgetHelpers.toInt(manifest["minEngine"])
        ), installed, revoked
    )
    Log.i(
        "XBSHARE",
        "file ${shareFile.id} v${shareFile.version} sid=${shareFile.sid} installed=$installed revoked=$revoked → ${verdict.label}"
    )
    val size = bytes.size.toLong()
    val appLang = WidgetHelpers.resolveLang(activity)
    val bundleLang = I18nUtils.normalizeLocale(manifest["lang"] as? String)
    val share = manifest["share"] as? Map<*, *>
    // An empty resolved title falls back to the bundle id.
    val title = I18nUtils.resolveI18nString("title", appLang, bundleLang, manifest).ifEmpty { shareFile.id }
    val meta = BundleMeta2(
        shareFile.id,
        title,
        shareFile.version,
        WidgetHelpers.toInt(manifest["minEngine"]),
        null,
        size,
        "",
        "",
        (manifest["requires"] as? List<*>)?.filterIsInstance<String>().orEmpty(),
        (manifest["network"] as? List<*>)?.filterIsInstance<String>(),
        "community",
        I18nUtils.resolveCategory(appLang, manifest).takeUnless { it.isBlank() },
        (share?.get("at") as? Number)?.toLong(),
        Publisher(null, (shareFile.share?.get("by") as? String).orEmpty(), false),
        (manifest["capabilities"] as? List<*>)?.filterIsInstance<String>().orEmpty(),
        (manifest["credentials"] as? List<*>)?.filterIsInstance<Map<*, *>>(),
        bundleLang,
        (shareFile.share?.get("by") as? String).orEmpty(),
        shareFile.sid,
        shareFile.ref
    )
    // The pending metadata and bytes are saved before the verdict branch, so they stay set
    // whichever branch runs, including the early return below.
    activity.pendingMeta = meta
    activity.pendingBytes = bytes
    val files = manifest["files"] as? Map<*, *>
    // The logo is loaded in its own coroutine on the activity scope and is not awaited.
    if (files != null && files.containsKey("logo.png")) {
        activity.scope.launch { loadLogoCoroutine(activity, bytes) }
    }
    when (verdict) {
        InstallVerdict.UNSIGNED -> activity.showMessage(StringResources.text(activity, "shareImport.unsigned"), null)
        InstallVerdict.TAMPERED -> activity.showMessage(StringResources.text(activity, "shareImport.tampered"), null)
        // This repeats the STORE path taken earlier when refs is STORE.
        InstallVerdict.STORE -> {
            activity.fromShareFile = true
            activity.importById(shareFile.id)
        }
        InstallVerdict.REVOKED -> {
            activity.showMessage(StringResources.text(activity, "shareImport.revoked"), null)
            activity.showBundleInfo(meta)
        }
        InstallVerdict.CONFLICT_STORE -> {
            activity.showMessage(StringResources.text(activity, "shareImport.conflictStore"), null)
            activity.showBundleInfo(meta)
        }
        InstallVerdict.CONFLICT_OWN -> {
            activity.showMessage(StringResources.text(activity, "shareImport.conflictOwn"), null)
            activity.showBundleInfo(meta)
        }
        InstallVerdict.CONFLICT_SIGNER -> {
            activity.showMessage(StringResources.text(activity, "shareImport.conflictSigner"), null)
            activity.showBundleInfo(meta)
        }
        InstallVerdict.OLDER -> {
            activity.showMessage(
                StringResources.text(activity, "shareImport.older")
                    .replace("{n}", "${installed?.version ?: 0}"),
                null
            )
            activity.showBundleInfo(meta)
        }
        // An already installed bundle is shown with the OPEN action instead of install.
        InstallVerdict.INSTALLED -> activity.showBundle(meta, BundleAction2.OPEN)
        InstallVerdict.INSTALL, InstallVerdict.UPDATE -> {
            // Every required feature must be supported by this app version
            for (feature in meta.requires) {
                // The first unsupported feature shows the message and returns, so the bundle is
                // not shown.
                if (feature !in InstallActivity.supportedFeatures) {
                    activity.showMessage(
                        activity.localize(
                            "当前 App 版本不支持这个工具",
                            "This version of the app doesn't support this tool"
                        ),
                        null
                    )
                    return
                }
            }
            activity.showBundle(
                meta,
                if (verdict == InstallVerdict.INSTALL) BundleAction2.INSTALL else BundleAction2.UPDATE
            )
        }
        InstallVerdict.ENGINE_TOO_OLD -> activity.showMessage(
            activity.localize(
                "App 版本过低，请更新后再安装",
                "Update the app to install this tool"
            ),
            null
        )
    }
}
