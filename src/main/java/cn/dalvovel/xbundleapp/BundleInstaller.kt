/*
 * Installs bundle archives by unpacking the bytes into a hidden temp directory in the download
 * root. It then checks that the manifest id matches, verifies signed entries for downloaded or
 * shared bundles, optionally holds updates for host-rule review, and swaps the temp directory into
 * place while keeping the previous copy aside for rollback. After a successful swap it reloads the
 * repo, prunes dashboard items on updates, creates missing task alerts, clears pending state and
 * schedules a sync. The plain HttpURLConnection helpers return raw bytes or a status/body pair.
 * onBundlesChanged broadcasts refreshes to in-app listeners and to every widget provider class.
 */
package cn.dalvovel.xbundleapp

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import formconfig.view.ArchiveFile
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * Bundle install, download and change-notification helpers.
 */
object BundleInstaller {

    /**
     * Returns null when there is no token, when a fetch throws, on a non-200 code or empty body,
     * or when the JSON can't be parsed; otherwise it returns the "mine" field, which is null if
     * absent or not a boolean.
     */
    fun fetchMine(ctx: Context, roster: String): Boolean? {
        if (!AuthSession.hasToken(ctx)) return null
        val fetcher = BundleFetcher(0, ctx, roster)
        // The same fetcher instance is invoked again for the single retry below.
        val r = try { fetcher() as Pair<Int, String?> } catch (e: Exception) { return null }
        // On 401 retry once, but only while still signed in.
        val (code, body) = if (r.first == 401) {
            if (!AuthSession.isSignedIn(ctx)) return null
            try { fetcher() as Pair<Int, String?> } catch (e: Exception) { return null }
        } else r
        // A second 401 from the retry also ends here as null.
        if (code != 200 || body == null) return null
        return runCatching {
            (json.fromJson(body, Map::class.java) as? Map<*, *>)?.get("mine") as? Boolean
        }.getOrNull()
    }

    /**
     * walkTopDown yields the source itself first, with an empty relative path, so the destination
     * root gets created. Existing files are overwritten, and files present only in the destination
     * are left in place.
     */
    fun copyDirectory(source: File, destination: File) {
        source.walkTopDown().forEach { file ->
            val target = File(destination, file.relativeTo(source).path)
            if (file.isDirectory) {
                target.mkdirs()
            } else {
                target.parentFile?.mkdirs()
                file.copyTo(target, overwrite = true)
            }
        }
    }

    /**
     * The one Gson instance parses both the fetchMine response and each bundle's manifest.json.
     */
    @JvmField val json = com.google.gson.Gson()

    /**
     * Steps run in a fixed order: origin conflict check, unzip, manifest id check, signature
     * check, review gate, swap, then follow-ups. Each rejection deletes the temp dir before
     * returning its status. For example, origin DOWNLOADED over an existing SHARED bundle with
     * revoked=false returns ORIGIN_CONFLICT. With revoked=true it proceeds and later deletes the
     * .revoked marker.
     */
    @JvmStatic fun installBundle(id: String, bytes: ByteArray, origin: BundleOrigin, checkReview: Boolean = false, revoked: Boolean = false, allowOverAuthored: Boolean = false, allowOverShared: Boolean = false): ImportStatus {
        // A downloaded record may not replace a shared or locally authored
        // bundle unless the caller explicitly allows it.
        if (origin == BundleOrigin.DOWNLOADED && !allowOverAuthored) {
            val existing = BundleRepo.loadDownloaded(id)
            // An existing AUTHORED_LOCAL bundle is still blocked when allowOverShared is true if
            // its id is the dev bundle id; only allowOverAuthored skips the whole check.
            val blocked = (existing == BundleOrigin.SHARED && !revoked) ||
                (existing == BundleOrigin.AUTHORED_LOCAL && (!allowOverShared || BundleRepo.devBundleId == id))
            if (blocked) { runCatching { android.util.Log.w("XBUPDATE", "refuse store bytes over ${existing?.value} $id") }; return ImportStatus.ORIGIN_CONFLICT }
        }
        // The temp dir sits in the same root as the target, so the later renameTo moves within one
        // directory.
        val tmpDir = File(BundleRepo.getDownloadRoot(), ".${id}.tmp")
        try {
            // Leftovers from an interrupted earlier attempt are wiped first.
            if (tmpDir.exists()) tmpDir.deleteRecursively()
            tmpDir.mkdirs()
            // A zip-slip rejection from extractZip is an IOException too, so it maps to
            // BAD_ARCHIVE unless its message mentions space.
            try { extractZip(tmpDir, bytes) } catch (e: IOException) {
                tmpDir.deleteRecursively()
                return if (e.isOutOfSpace()) ImportStatus.STORAGE_FULL else ImportStatus.BAD_ARCHIVE
            }
            val manifestFile = File(tmpDir, "manifest.json")
            if (!manifestFile.exists()) {
                tmpDir.deleteRecursively()
                return ImportStatus.BAD_ARCHIVE
            }
            // Invalid JSON or a non-object root fails the cast inside runCatching and becomes
            // null, so it is reported as BAD_ARCHIVE.
            val manifestId = runCatching {
                (json.fromJson(manifestFile.readText(), Map::class.java) as Map<*, *>)["id"] as? String
            }.getOrNull()
            if (manifestId == null) {
                tmpDir.deleteRecursively()
                return ImportStatus.BAD_ARCHIVE
            }
            if (manifestId != id) {
                tmpDir.deleteRecursively()
                return ImportStatus.ID_MISMATCH
            }
            // Downloaded and shared bundles are verified against their signed
            // file manifest before anything is promoted; any failure aborts.
            if (origin == BundleOrigin.DOWNLOADED || origin == BundleOrigin.SHARED) {
                try {
                    // Shared bundles are checked with sharedKeys against the share manifest;
                    // downloaded ones with pubKeys against the archive's own entry list.
                    val trusted = if (origin == BundleOrigin.SHARED) BundleRepo.sharedKeys else BundleRepo.pubKeys
                    val archive = ArchiveFile(trusted, tmpDir)
                    if (origin == BundleOrigin.SHARED) {
                        archive.verifyEntries(ShareBundles.readShareManifest(tmpDir))
                    } else {
                        archive.verifyEntries(archive.readEntries())
                    }
                } catch (e: Exception) {
                    tmpDir.deleteRecursively()
                    return ImportStatus.VERIFY_FAILED
                }
            }
            val targetDir = File(BundleRepo.getDownloadRoot(), id)
            // Host-review gate: an update over an existing bundle is held for
            // review when either host manifest can't be loaded or the merged
            // rules are non-empty.
            if (checkReview) {
                // With no installed copy there is no gate. If the old manifest won't load, the new
                // one isn't read and review is required. If both load but the merged rules are
                // empty, the install continues.
                val hadRules = if (!targetDir.exists()) false else {
                    val oldManifest = HostManifest.loadManifest(targetDir)
                    val newManifest = if (oldManifest != null) HostManifest.loadManifest(tmpDir) else null
                    oldManifest == null || newManifest == null || HostManifest.hasRules(HostManifest.mergeRules(oldManifest, newManifest))
                }
                if (hadRules) {
                    Log.i("XBUPDATE", "gate: $id needs review")
                    tmpDir.deleteRecursively()
                    return ImportStatus.NEEDS_REVIEW
                }
            }
            // Captured before the rename below, because the rename makes targetDir disappear.
            val hadOld = targetDir.exists()
            // A stale backup from an earlier failed run would block the rename, so it is removed.
            val oldDir = File(BundleRepo.getDownloadRoot(), ".${id}.old")
            if (oldDir.exists()) oldDir.deleteRecursively()
            // A failed rename here leaves the installed bundle untouched, so only the temp dir
            // needs cleaning.
            if (hadOld && !targetDir.renameTo(oldDir)) {
                tmpDir.deleteRecursively()
                return ImportStatus.IO_ERROR
            }
            try {
                // If the rename fails, the install falls back to a copy followed by deleting the
                // temp dir.
                if (!tmpDir.renameTo(targetDir)) {
                    copyDirectory(tmpDir, targetDir)
                    tmpDir.deleteRecursively()
                }
                // Stamp the origin inside the installed dir.
                BundleRepo.writeOrigin(targetDir, origin)
                if (revoked) File(targetDir, ".revoked").delete()
            } catch (e: Exception) {
                // Rollback restores the previous copy, and the rethrow lands in the outer catch
                // blocks, which delete the temp dir and map the error to a status.
                if (targetDir.exists()) targetDir.deleteRecursively()
                if (hadOld) oldDir.renameTo(targetDir)
                throw e
            }
            // The backup is discarded only once the new directory and its origin stamp are in
            // place.
            if (hadOld) oldDir.deleteRecursively()
            BundleRepo.reload()
            if ((origin == BundleOrigin.DOWNLOADED || origin == BundleOrigin.SHARED) && hadOld) {
                // After an update, drop widget instances the bundle no longer provides.
                val removed = runCatching { DashboardStore.removeBundleItems(id) }.getOrDefault(0)
                if (removed > 0) Log.i("XBUPDATE", "removed $removed missing widget instance(s) of $id")
            }
            // Tasks are consented to on the install sheet: each task rule without an instance gets
            // its one, origin "install" (an update adds the new ones).
            BundleRepo.loadJobs(id).filter { r -> r.ruleKind() == "task" && JobStore.instances().values.none { it.bundleKey == id && it.ruleId == r.id } }
                .forEach { AppHelper.createAlert(XbApp.appContext, id, it, RuleNormalizer.defaultParams(it.raw), null, null, "install", false, true, null) }
            // Task alerts are created only for task rules with no instance matching both bundle
            // key and rule id, so reinstalling doesn't duplicate them.
            PendingUpdateStore.removePending(id)
            ThemeSettings.markUsed(XbApp.appContext, "bundle:$id")
            SyncManager.scheduleSync("install:$id")
            return ImportStatus.OK
        } catch (e: IOException) {
            tmpDir.deleteRecursively()
            return if (e.isOutOfSpace()) ImportStatus.STORAGE_FULL else ImportStatus.IO_ERROR
        } catch (e: Exception) {
            tmpDir.deleteRecursively()
            return ImportStatus.IO_ERROR
        }
    }

    /** Heuristic for an IOException caused by a full disk. */
    fun IOException.isOutOfSpace(): Boolean {
        // A null message counts as not out of space; "No space left on device" matches
        // case-insensitively.
        val msg = message ?: return false
        return msg.contains("space", ignoreCase = true) || msg.contains("ENOSPC", ignoreCase = true)
    }

    /**
     * Each digest byte becomes two lowercase hex digits, for example 0x0f gives "0f", so the
     * 32-byte digest yields 64 characters.
     */
    @JvmStatic fun sha256Hex(bs: ByteArray): String =
        java.security.MessageDigest.getInstance("SHA-256").digest(bs).joinToString("") { "%02x".format(it) }

    /**
     * Any status other than 200 gives null. Connect and read failures propagate to the caller, and
     * the connection is closed in every case.
     */
    @JvmStatic fun downloadBytes(url: String): ByteArray? {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 5_000
            readTimeout = 30_000
        }
        return try {
            if (conn.responseCode == 200) conn.inputStream.readBytes() else null
        } finally {
            conn.disconnect()
        }
    }

    /**
     * The status code is returned even when it isn't 200, paired with a null body, so callers can
     * tell a 401 apart.
     */
    @JvmStatic fun fetchResponse(urlStr: String): Pair<Int, String?> {
        val conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
            connectTimeout = 5_000
            readTimeout = 12_000
            setRequestProperty("x-engine", "4.0.0")
            setRequestProperty("x-region", "cn")
        }
        return try {
            val code = conn.responseCode
            val body = if (code == 200) conn.inputStream.bufferedReader().readText() else null
            code to body
        } finally {
            conn.disconnect()
        }
    }

    @JvmStatic fun onBundlesChanged(ctx: Context, changedIds: List<String>) {
        // Clear the changed ids from the pending store before broadcasting the refresh.
        runCatching {
            // Prefs are initialised before removal; an exception stops the remaining removals
            // without reporting.
            PendingIdStore.initPrefs(ctx)
            for (id in changedIds) {
                PendingIdStore.INSTANCE.removeId(id)
            }
        }
        // Ask the widget provider to refresh.
        runCatching {
            ctx.sendBroadcast(Intent("cn.dalvovel.xbundleapp.REFRESH_WIDGET").setPackage(ctx.packageName))
        }
        // Tell in-app listeners that the installed bundles changed.
        runCatching {
            ctx.sendBroadcast(Intent("cn.dalvovel.xbundleapp.BUNDLES_CHANGED").setPackage(ctx.packageName))
        }
        // TVs have no widgets: skip the heartbeat and the provider work.
        val uiModeManager = ctx.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // Only "tv" changes the flow here; a smallest width of 600 dp or more counts as a tablet.
        val deviceType = if (uiModeManager != null && uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) "tv"
            else if (ctx.resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "phone"
        if (deviceType == "tv") return
        runCatching { WidgetRefreshScheduler.restartHeartbeatNow(ctx) }
        // On a background thread, every changed id gets a STOP broadcast to every provider, so 2
        // ids give 32 broadcasts. Then each provider gets one job push.
        Thread {
            val providers = widgetProviders()
            for (id in changedIds) {
                for (c in providers) {
                    ctx.sendBroadcast(Intent(WidgetRefreshScheduler.STOP_BUNDLE_ACTION).setClassName(ctx.packageName, c).putExtra("bundleId", id))
                }
            }
            for (c in providers) WidgetPinning.pushJobsDirect(ctx, c)
        }.start()
    }

    /**
     * Installs the store's current version of a bundle when it is newer than the installed one
     * (BundleDownloader: meta, download, SHA-256 check, install). True only when it installed.
     */
    @JvmStatic fun download(bundleId: String, ctx: Context): Boolean =
        BundleDownloader(bundleId, ctx, null).invokeSuspend(Unit) as Boolean

    /** Class names of the home-screen widget providers, the targets of STOP_BUNDLE_ACTION. */
    fun widgetProviders(): List<String> = listOf("Mini", "Narrow", "Small", "Medium", "Large",
        "L12", "L13", "L14", "L23", "L24", "L31", "L32", "L33", "L34", "L41", "L43")
        .map { "cn.dalvovel.xbundleapp.RenviNia${it}WidgetProvider" }

    /**
     * Each entry's canonical path must stay inside the destination. With destination /d, an entry
     * named "../x" resolves to /x and throws. An entry resolving to /d itself is allowed. Existing
     * files are overwritten.
     */
    @JvmStatic fun extractZip(destination: File, bytes: ByteArray) {
        val destCanonical = destination.canonicalPath
        ZipInputStream(ByteArrayInputStream(bytes)).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                val outFile = File(destination, entry.name)
                val outCanonical = outFile.canonicalPath
                if (!outCanonical.startsWith(destCanonical + File.separator) && outCanonical != destCanonical) {
                    throw IOException("zip entry escapes destination: ${entry.name}")
                }
                if (entry.isDirectory) {
                    outFile.mkdirs()
                } else {
                    outFile.parentFile?.mkdirs()
                    outFile.outputStream().use { out -> zis.copyTo(out) }
                }
                entry = zis.nextEntry
            }
        }
    }
}
