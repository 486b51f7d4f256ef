/*
 * Handles sharing of installed bundles: a once-per-local-day revocation sweep, signature and hash
 * checks, repacking a bundle as a ZIP for the system share sheet, and trial inspection of received
 * bytes. revokeStaleShares sends sids from SHARED manifests to fetchRevokedSids in batches of up
 * to 200, then adds or removes .revoked tombstones. shareBundleFile builds its payload with
 * zipBundle. inspectBundle unpacks into a throwaway cache directory and grades the result through
 * verifyBundle. The only shared state is one Gson instance and the xb_share preference that
 * records the last day a sweep finished cleanly.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import formconfig.view.ArchiveFile
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ShareBundles {
    /**
     * One parser is used for every manifest and for the status request and response, and manifests
     * are read as untyped maps.
     */
    @JvmField val gson = Gson()

    /** 本地分享版兜底：当天首次调用(按本地日)时批量查询吊销状态，吊销的就地打 .revoked 墓碑，解除吊销的删掉墓碑。 */
    @JvmStatic fun revokeStaleShares(ctx: Context) {
        val prefs = ctx.getSharedPreferences("xb_share", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        // The stored day is compared for equality, so a second call on the same local day returns
        // before any disk or network work.
        if (prefs.getString("revokeCheckDay", null) == today) return
        // 全 SHARED 来源的 manifest sid；只看 SHARED 可区分自存版(STORE)
        val shelves = (BundleRegistry.downloadRoot.listFiles().orEmpty()).filter { it.isDirectory && !it.name.startsWith(".") }
        val sharedSids = shelves.mapNotNull { dir ->
            if (BundleRegistry.readOrigin(dir) != BundleOrigin.SHARED) return@mapNotNull null
            // A read or parse failure, or a missing share object or sid, gives null, so that shelf
            // is left out of the sweep instead of failing it.
            val sid = (runCatching { gson.fromJson(dir.resolve("manifest.json").readText(), Map::class.java) as? Map<String, Any?> }.getOrNull()?.get("share") as? Map<String, Any?>)?.get("sid") as? String
            if (sid.isNullOrEmpty()) null else dir to sid
        }
        // With nothing shared, the day is still marked done and no request is sent.
        if (sharedSids.isEmpty()) { prefs.edit().putString("revokeCheckDay", today).apply(); return }
        var allOk = true
        var anyChanged = false
        var totalRevoked = 0
        // The batch size matches the cap in fetchRevokedSids; for example, 450 shelves produce
        // requests of 200, 200 and 50.
        for (batch in sharedSids.chunked(200)) {
            val revoked = fetchRevokedSids(batch.map { it.second })
            // A batch whose answer is uncertain keeps its tombstones as they are and clears allOk,
            // but later batches still run.
            if (revoked == null) { allOk = false; continue }
            totalRevoked += revoked.size
            for ((dir, sid) in batch) {
                val tomb = dir.resolve(".revoked")
                val isRevoked = sid in revoked
                if (isRevoked) {
                    // An existing tombstone is left in place, so its timestamp records the first
                    // detection and anyChanged stays false.
                    if (tomb.exists()) continue
                    try {
                        // If the tombstone cannot be written, the sweep counts as incomplete and
                        // is retried on the next call.
                        tomb.writeText("{\"at\":${System.currentTimeMillis()}}")
                    } catch (e: Throwable) { allOk = false; continue }
                } else {
                    if (!tomb.exists()) continue
                    // A sid missing from the revoked set has its tombstone removed, which lifts
                    // the revocation for that shelf.
                    tomb.delete()
                }
                anyChanged = true
            }
        }
        // If any batch or write failed, the day is not recorded, and the whole sweep runs again on
        // the next call.
        if (allOk) prefs.edit().putString("revokeCheckDay", today).apply()
        Log.i("XBSHARE", "revocation check: ${sharedSids.size} shared, $totalRevoked revoked, changed=$anyChanged, allOk=$allOk")
        // Reload and notification happen only after a real change, and the installer receives
        // every shared shelf name, not just the changed ones.
        if (anyChanged) {
            BundleRegistry.reload()
            BundleInstaller.onBundlesChanged(ctx, sharedSids.map { it.first.name })
        }
    }

    /** 验签判定。密钥分两册(自存版 store / 分享版 shared)，按 keyId 落册——见 [ShareMode]。 */
    @JvmStatic fun verifyBundle(manifest: Map<String, Any?>, directory: File): SignatureFacts {
        val signature = manifest["signature"] as? String ?: ""
        val keyId = manifest["keyId"] as? String ?: ""
        // 落册 + 钥匙(落册册号即签名版地位)
        val mode = when {
            keyId.isEmpty() -> null
            keyId in BundleRegistry.pubKeys -> ShareMode.STORE   // 自存版册
            keyId in BundleRegistry.sharedKeys -> ShareMode.SHARE  // 分享版册
            else -> null  // 未落册的 keyId = 不认的签发者(即使签名自洽，密钥集外一律拒签)
        }
        val key = when (mode) {
            ShareMode.STORE -> BundleRegistry.pubKeys[keyId]
            ShareMode.SHARE -> BundleRegistry.sharedKeys[keyId]  // 分享册钥匙才能验分享版
            null -> null
        }
        // The lambda runs only when a key and a non-empty signature exist, because &&
        // short-circuits, so the !! cannot meet null. The signed message is the canonical form of
        // the manifest without its signature field, encoded as UTF-8, and an ed25519: prefix is
        // stripped first.
        val signatureOk = key != null && signature.isNotEmpty() && {
            val sigRaw = (manifest["signature"] as? String)!!.removePrefix("ed25519:")
            val unsigned = manifest.toMutableMap().apply { remove("signature") }
            val sb = StringBuilder(); ExpiryBase.writeCanonical(unsigned, sb)
            ExpiryBase.verifySignature(sb.toString().toByteArray(Charsets.UTF_8), key, sigRaw)
        }()
        // 逐个比对 files 清单里文件的 SHA-256；清单缺失即不通过
        @Suppress("UNCHECKED_CAST")
        val fileMap = manifest["files"] as? Map<String, Any?>
        // Each listed path must be an existing file whose lowercase hex digest, prefixed sha256:,
        // equals the listed string. A missing map fails, while an empty map passes.
        val hashesOk = fileMap?.all { (rel, expected) ->
            val f = File(directory, rel)
            if (f.isFile && expected is String) {
                val digest = MessageDigest.getInstance("SHA-256").digest(f.readBytes())
                expected == "sha256:" + digest.joinToString("") { "%02x".format(it) }
            } else false
        } ?: false
        // validate is called with an empty key map, and any exception it throws is read as true.
        val hasUnlistedFiles = runCatching { ArchiveFile(emptyMap(), directory).validate(manifest); false }.getOrDefault(true)
        // This is true only for a non-empty string at share.sid.
        val hasShareSid = ((manifest["share"] as? Map<String, Any?>)?.get("sid") as? String).let { it ?: "" }.isNotEmpty()
        return SignatureFacts(signature.isNotEmpty(), keyId.isNotEmpty(), mode, signatureOk, hashesOk, hasUnlistedFiles, hasShareSid)
    }

    /**
     * 把安装好的豆宝按 files 清单原样压 ZIP，弹系统分享表。
     * 文件名 = 名片名(文件名非法字符换为 -、裁首尾空白、按 codepoint 截到 60，空串兜底 "Numable") + ".numable"。
     * 错误走气泡。
     */
    @JvmStatic fun shareBundleFile(activity: Activity, q: BundleInfo) {
        // Any exception while zipping, including a listed file that is missing, ends in an error
        // toast and no share sheet.
        val bytes = try { zipBundle(q.dir) } catch (e: Exception) {
            Toaster.showMessageDefault(activity, StringResources.get(activity, "shareFile.err.generic"), MessageLevel.ERROR, 8)
            return
        }
        // 写 cacheDir/share/名片名.numable，FileProvider 暴露给系统分享表
        val dir = File(activity.cacheDir, "share").apply { mkdirs() }
        // 名片名里的文件名非法字符逐个换成 -
        val legal = ExpiryBase.label(q, activity).codePoints().toArray().map { cp ->
            // 非法集：0-31 控制符、DEL 与 / \ : * ? " < > |
            if (cp <= 0x1F || cp == 0x7F || cp == '/'.code || cp == '\\'.code
                || cp == ':'.code || cp == '*'.code || cp == '?'.code
                || cp == '"'.code || cp == '<'.code || cp == '>'.code || cp == '|'.code) '-'.code else cp
        }
        // 裁掉首尾空白
        val s = legal
        var fs = 0
        var fe = s.size
        // Trimming uses PackageVerifier.isUnicodeSpace from both ends; for example, "  a/b  "
        // becomes "a-b".
        while (fs < fe && PackageVerifier.isUnicodeSpace(s[fs])) fs++
        while (fe > fs && PackageVerifier.isUnicodeSpace(s[fe - 1])) fe--
        // 按 codepoint 截到 60，不留悬空高位
        val stem = buildString { s.subList(fs, fe).take(60).forEach { appendCodePoint(it) } }.ifEmpty { "Numable" }
        // Sharing a bundle whose stem was used before overwrites the earlier cached file.
        val file = File(dir, "$stem.numable")
        try {
            file.writeBytes(bytes)
        } catch (e: Throwable) {
            Toaster.showMessageDefault(activity, StringResources.get(activity, "shareFile.err.generic"), MessageLevel.ERROR, 8)
            return
        }
        // getUriForFile needs a FileProvider registered under this authority that covers the share
        // subdirectory of cacheDir.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/octet-stream"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The URI is set both as the stream extra and as ClipData, so the read grant travels
            // with the intent to the chosen target.
            clipData = ClipData.newRawUri(file.name, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(Intent.createChooser(intent, StringResources.get(activity, "shareFile.forward")))
    }

    /**
     * 试解析：字节流→临时目录解 ZIP(解到目录、不进书架)→验签判定→读 manifest 元信息。
     * 返 null = 解不开/manifest 坏(非豆宝 Numable)；返对象但 state 不是 SHARE = 不是分享版。
     */
    @JvmStatic fun inspectBundle(ctx: Context, bytes: ByteArray): BundleMetadata? {
        // nanoTime gives each call its own directory, and the recursive delete clears anything
        // left at that path.
        val tempDirectory = File(ctx.cacheDir, "share-inspect/${System.nanoTime()}")
        return try {
            tempDirectory.deleteRecursively()
            tempDirectory.mkdirs()
            // This early return, like those below, still passes through the finally block, so the
            // temporary directory is removed.
            try { BundleInstaller.extractZip(tempDirectory, bytes) } catch (e: Exception) { return null }  // 坏 ZIP
            val mf = tempDirectory.resolve("manifest.json")
            if (!mf.isFile) return null
            @Suppress("UNCHECKED_CAST")
            val manifest = runCatching { gson.fromJson(mf.readText(), Map::class.java) as Map<String, Any?> }.getOrNull() ?: return null
            if ((manifest["id"] as? String).isNullOrEmpty()) return null  // 非豆宝 manifest
            // 判定签名状态：自存版只看签名；分享版另看声明(share.sid)、哈希与多余文件
            val facts = verifyBundle(manifest, tempDirectory)
            // Without both a signature and a keyId the state stays MISSING; with both it starts as
            // BAD. It rises to STORE on a valid store signature alone, while SHARE also needs a
            // sid, matching hashes and no unlisted files.
            var state = PayloadState.MISSING
            if (facts.hasSignature && facts.hasKeyId) {
                state = PayloadState.BAD
                val signatureOk = facts.signatureOk
                val mode = facts.keyTable
                if (mode == ShareMode.STORE) {
                    if (signatureOk) state = PayloadState.STORE
                } else if (mode == ShareMode.SHARE && signatureOk && facts.hasShareSid && facts.hashesOk && !facts.hasUnlistedFiles) {
                    state = PayloadState.SHARE
                }
            }
            BundleMetadata(manifest, facts, state)
        } finally {
            tempDirectory.deleteRecursively()  // 任何出口临时目录必清
        }
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun getBundleInfo(id: String): InstalledInfo? {
        // The id is used directly as the directory name under downloadRoot.
        val dir = File(BundleRegistry.downloadRoot, id)
        if (!dir.resolve("manifest.json").isFile) return null
        val m = runCatching { gson.fromJson(dir.resolve("manifest.json").readText(), Map::class.java) as Map<String, Any?> }.getOrNull()
        // If the manifest cannot be parsed, m is null, the version becomes 0, and the origin is
        // still read from the directory.
        val version = (m?.get("version") as? Number)?.toInt() ?: 0
        // shareRef 仅分享版有
        val origin = BundleRegistry.readOrigin(dir)
        val share = m?.get("share") as? Map<String, Any?>
        // A share ref is reported only for SHARED origin, even if a store bundle's manifest
        // carries a share section.
        val shareRef = if (origin == BundleOrigin.SHARED) share?.get("ref") as? String else null
        return InstalledInfo(origin.value, version, shareRef)
    }

    /** 把安装好的豆宝按 files 清单原样压 ZIP(manifest.json 按原字节写入)。清单里的文件缺失即抛 [IllegalArgumentException]。 */
    @JvmStatic fun zipBundle(directory: File): ByteArray {
        // The manifest goes into the ZIP as its original bytes, keeping the signed text exact; it
        // is parsed only to read the file list.
        val manifestBytes = directory.resolve("manifest.json").readBytes()
        @Suppress("UNCHECKED_CAST")
        val manifestMap = gson.fromJson(manifestBytes.toString(Charsets.UTF_8), Map::class.java) as Map<String, Any?>
        @Suppress("UNCHECKED_CAST")
        val declaredFiles = (manifestMap["files"] as? Map<String, Any?>)?.keys?.toList().orEmpty()

        val output = ByteArrayOutputStream()
        ZipOutputStream(output).use { zip ->
            zip.putNextEntry(ZipEntry("manifest.json"))
            zip.write(manifestBytes)
            zip.closeEntry()
            for (relative in declaredFiles) {
                // A listed manifest.json is skipped because it was already written, so no
                // duplicate entry appears.
                if (relative == "manifest.json") continue
                val f = File(directory, relative)
                // A listed path that is not a file throws IllegalArgumentException and drops the
                // partly built archive.
                require(f.isFile) { "清单里的文件缺失 $relative" }
                zip.putNextEntry(ZipEntry(relative))
                zip.write(f.readBytes())
                zip.closeEntry()
            }
        }
        return output.toByteArray()
    }

    /**
     * 调 `POST /share/status`，取被吊销的 sid 集(响应键 `revoked`)。
     * 凡不确定者→`null`(网失败、非 200、响应不合)：调用方据此不改墓碑、不落 `revokeCheckDay`，明日再试。
     */
    @JvmStatic fun fetchRevokedSids(sids: List<String>): Set<String>? {
        // An empty list returns an empty set without touching the network.
        if (sids.isEmpty()) return emptySet()
        require(sids.size <= 200) { "share/status 一次最多 200 个 sid" }
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(BundleUpdater.getBaseUrl() + "/share/status").openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 5_000
                readTimeout = 5_000
                setRequestProperty("content-type", "application/json")
            }
            // The request body has the form {"sids":[...]}.
            connection.outputStream.use { it.write(gson.toJson(mapOf("sids" to sids.toList())).toByteArray(Charsets.UTF_8)) }
            if (connection.responseCode != 200) return null  // 非 200＝不确定
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            @Suppress("UNCHECKED_CAST")
            val resp = gson.fromJson(body, Map::class.java) as? Map<String, Any?> ?: return null
            (resp["revoked"] as? List<*>)?.filterIsInstance<String>()?.toSet()  // revoked 缺失或非列表→null
        } catch (e: Exception) {
            null  // 网/超时/解析异常→不确定
        } finally {
            // The connection is disconnected on every exit, including the early null returns.
            connection?.disconnect()
        }
    }

    /**
     * 把 URI 的字节读进内存：成功返 [PayloadHolder]；
     * 打不开或读失败返 [OptionState.ACTIVE]，超过 30 MiB 返 [OptionState.INACTIVE]。
     */
    @JvmStatic fun readUriBytes(context: Context, uri: Uri): AbstractMarker {
        // A null stream and an exception while opening both give OptionState.ACTIVE.
        val stream = try { context.contentResolver.openInputStream(uri) } catch (e: Exception) { return OptionState.ACTIVE } ?: return OptionState.ACTIVE
        try {
            stream.use { input ->
                val output = java.io.ByteArrayOutputStream()
                val buffer = ByteArray(64 * 1024)
                var total = 0L
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    total += n
                    // The check runs before the write; exactly 31,457,280 bytes pass, and one more
                    // byte gives INACTIVE.
                    if (total > 31_457_280L) return OptionState.INACTIVE  // 超过 30 MiB 上限
                    output.write(buffer, 0, n)
                }
                return PayloadHolder(output.toByteArray())
            }
        } catch (e: Exception) {
            return OptionState.ACTIVE
        }
    }

    /** 取 manifest 的 share 段；无此段或不是对象＝null。 */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun getShareInfo(q: BundleInfo): Map<String, Any?>? = q.manifest["share"] as? Map<String, Any?>

    /**
     * 用分享册钥匙经 [ArchiveFile] 读出清单，并断言 share.sid 非空。
     * 失败即 throw [IllegalArgumentException]。
     */
    @JvmStatic fun readShareManifest(directory: File): Map<String, Any?> {
        // readManifest is run with the shared key table, and a manifest without a non-empty
        // share.sid is rejected.
        val manifest = ArchiveFile(BundleRegistry.sharedKeys, directory).readManifest()
        require((((manifest["share"] as? Map<String, Any?>)?.get("sid") as? String) ?: "").isNotEmpty()) { "分享签名缺 share.sid" }
        return manifest
    }

}
