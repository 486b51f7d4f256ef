/*
 * Applies records received during a sync batch to this device's local stores, one record at a
 * time. handleCommand dispatches on the record type and returns null when the record is applied,
 * or a reason code such as "retry", "unavailable", "pendingBundle", "clientTooOld" or "tooNew".
 * Bundle installs go through runInstall or the adopt branch of applyBundle, which hold an
 * ActiveIdTracker claim on the id for the duration of the install. Successful installs collect in
 * installed, while board and job edits raise two flags. beginSync and endSync bracket the batch on
 * DashboardStore, and flushInstalled consumes and resets the collected ids and flags.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap

/** 一条应用 sync 的进行期上下文：同步批量期内积累要通知的包与是否动过看板/作业 */
class BundleSyncHandler(val ctx: Context, val scope: String) {
    /**
     * Shared converter for bdata maps and job instances.
     */
    val gson = Gson()
    /**
     * Writers add from runInstall and the adopt path, and flushInstalled drains the list. A
     * synchronized list uses itself as its monitor, so the copy-and-clear in flushInstalled cannot
     * interleave with an add.
     */
    val installed: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * Set by the board, boards and item records, even when the record then returns "retry". Read
     * and reset by flushInstalled.
     */
    @Volatile var boardsChanged = false
    /**
     * Set by the job and jobprefs records. flushInstalled turns it into a full reschedule.
     */
    @Volatile var jobsChanged = false

    /** 批量期末统一刷新：通知本轮装好的包，并按需处理看板/作业的变更 */
    fun flushInstalled() {
        // Copying and clearing under the list's own monitor makes an id added concurrently land in
        // either this snapshot or the next one.
        val ids = synchronized(installed) {
            val copy = ArrayList(installed)
            installed.clear()
            copy
        }
        val appContext = ctx.applicationContext
        // Called even when the snapshot is empty.
        BundleInstaller.onBundlesChanged(appContext, ids)
        // Each flag is read, then reset only if it was set, so the next flush acts only on changes
        // made after this point.
        val boards = boardsChanged; if (boards) boardsChanged = false
        val jobs = jobsChanged; if (jobs) jobsChanged = false
        // runCatching keeps a widget refresh failure from stopping the job reschedule on the next
        // line.
        if (boards) runCatching { WidgetRefreshScheduler.restartHeartbeatNow(appContext) }
        // Rescheduling runs on a new thread, and flushInstalled returns without waiting for it.
        if (jobs) Thread { AppHelper.rescheduleAll(appContext) }.start()
    }

    /** Opens a batch: dashboard writes made while records are applied go to disk once, at [endSync]. */
    fun beginSync() {
        // A process started on the sync screen has not opened the store yet: its writes would be
        // dropped while the engine counts the records as applied.
        DashboardStore.init(ctx)
        // The depth counts nested batches. Two beginSync calls need two endSync calls before the
        // batch is flushed.
        synchronized(DashboardStore.lock) { DashboardStore.batchDepth++ }
    }

    /**
     * The decrement stops at zero, and the flush runs whenever the depth is zero afterwards. For
     * example, depth 2 becomes 1 with no flush, 1 becomes 0 and flushes, and a call at depth 0
     * stays at 0 and flushes again.
     */
    fun endSync() {
        synchronized(DashboardStore.lock) {
            if (DashboardStore.batchDepth > 0) DashboardStore.batchDepth--
            if (DashboardStore.batchDepth == 0) DashboardStore.INSTANCE.flushBatch()
        }
    }

    /** 应用一条同步命令：返回 null 表示已应用，否则返回未应用的原因码 */
    fun handleCommand(cmd: SyncEnvelope, mine: CommandContext): String? {
        // Takes the text after the first ':' of the record key. "board:abc:1" gives "abc:1", and a
        // key without ':' gives "".
        val key = cmd.key.substringAfter(':', "")
        return when (cmd.type) {
            "device" -> if (key == SyncManager.currentDeviceId()) null else "unavailable"
            "setting" -> {
                // Null when the body is not an object or has no "value" member.
                val value = (cmd.body as? JsonObject)?.get("value")
                when (key) {
                    // 删除 = 回默认；只接受 banner / grid
                    "sourceViewMode" -> {
                        // Deletion or a non-string value removes the preference. A string other
                        // than banner or grid is neither written nor removed, yet the record is
                        // still acked.
                        val mode = if (cmd.deleted) null
                                   else (value as? JsonPrimitive)?.takeIf { it.isString }?.asString
                        ctx.getSharedPreferences("xb_dash", Context.MODE_PRIVATE).edit()
                            .also { e ->
                                if (mode == null) e.remove("src_mode")
                                else if (mode == "banner" || mode == "grid") e.putString("src_mode", mode)
                            }.apply()
                        // Queues a sync tagged "srcMode" after the local preference changes.
                        SyncManager.scheduleSync("srcMode")
                        null
                    }
                    // 删除 = 回默认
                    "syncCredentials" -> {
                        // Deletion gives null, which removes the key. Otherwise only a JSON
                        // boolean true stores true. A missing value, a string or false all store
                        // false, because the null-safe chain compared with == true yields false.
                        val value = if (cmd.deleted) null else (value as? JsonPrimitive)?.takeIf { it.isBoolean }?.asBoolean == true
                        val ac = SyncManager.appContext ?: return null
                        // The switch is stored per scope under "on.<scope>", so each handler scope
                        // keeps its own setting.
                        ac.getSharedPreferences("xb_sync_cred", Context.MODE_PRIVATE).edit().also { e ->
                            if (value == null) e.remove("on.$scope") else e.putBoolean("on.$scope", value)
                        }.apply()
                        // Starts a sync pass so the changed switch takes effect.
                        SyncManager.startSyncOnce()
                        null
                    }
                    // 删除 = 清空顺序；只保留本机已导入的包
                    "sourceOrder" -> {
                        // Ids in the received order that are not imported on this device are
                        // dropped. For example, order [a, z, b] with imported {a, b} saves [a, b].
                        val known = BundleRepo.importedBundles.mapTo(HashSet()) { it.id }
                        val order = if (cmd.deleted) emptyList()
                                    else toStringList(value).filter { it in known }
                        BundleRepo.saveOrder(order)
                        null
                    }
                    else -> null
                }
            }
            "bundle" -> applyBundle(key, cmd, mine)
            "bdata" -> {
                // Data for system bundles is acked without touching local storage.
                if (BundleRepo.isSystemBundle(key)) null
                else {
                    // 本地 sidecar 指纹须等于 mine.hash，否则不覆盖
                    val bytes = XDataStore.fileFor(DataBundleId.BUNDLE, key).takeIf { it.isFile }?.readBytes()
                    // A missing file, unparsable JSON or a non-object top level all give a null
                    // local object and an empty fingerprint.
                    val local = bytes?.let {
                        runCatching { JsonParser.parseString(String(it, Charsets.UTF_8)) }.getOrNull() as? JsonObject
                    }
                    val localFp = local?.let(JsonFields::hashOfObject) ?: ""
                    // Overwrites happen only when the sender's recorded hash (mine.hash) equals
                    // the fingerprint of what is on disk. A mismatch keeps the record pending as
                    // "retry".
                    if (localFp != mine.hash) "retry"
                    else if (cmd.deleted) { XDataStore.deleteBundle(key); null }
                    else {
                        val body = cmd.body as? JsonObject ?: return "retry"
                        // The body becomes an insertion-ordered map. A conversion failure is
                        // reported as "retry" rather than thrown.
                        val data = runCatching { gson.fromJson<Map<String, Any?>>(body, object : TypeToken<LinkedHashMap<String, Any?>>() {}.type) }
                            .getOrNull() ?: return "retry"
                        XDataStore.saveMap(DataBundleId.BUNDLE, key, data)
                        null
                    }
                }
            }
            "board" -> {
                // The flag is raised before validation, so a later "retry" still triggers a widget
                // refresh at flush.
                boardsChanged = true
                if (cmd.deleted) { DashboardStore.deleteBoard(key); null }
                else {
                    val body = cmd.body as? JsonObject ?: return "retry"
                    // A missing name gives "", a missing icon gives "work", and a missing or
                    // non-numeric createdAt gives 0.
                    val name = JsonFields.getString("name", body) ?: ""
                    val icon = JsonFields.getString("icon", body) ?: "work"
                    val createdAt = getNumber("createdAt", body)?.toLong() ?: 0L
                    val syncOrder = toStringList(body["order"])
                    // The lock is held across read, edit and save, so no other dashboard write
                    // interleaves with this update.
                    synchronized(DashboardStore.lock) {
                        val state = DashboardStore.INSTANCE.getState()
                        // The state list is edited in place and then written back with saveState.
                        @Suppress("UNCHECKED_CAST") val boards = state.state as ArrayList<BoardConfig>
                        var board = boards.find { it.id == key }
                        if (board == null) {
                            // A board unknown locally is appended at the end. It uses the record's
                            // createdAt when positive, otherwise the current time, and starts with
                            // no items.
                            boards.add(BoardConfig(key, DashboardStore.truncateName(name), 0,
                                if (createdAt > 0) createdAt else System.currentTimeMillis(),
                                ArrayList<DashItem>(), CategoryIcons.normalizeCategory(icon), false, "auto", 0))
                            board = boards.last()
                        } else {
                            board.name = DashboardStore.truncateName(name)
                            board.icon = CategoryIcons.normalizeCategory(icon)
                            // The record's createdAt is written to updatedAt of an existing board,
                            // and only when positive.
                            if (createdAt > 0) board.updatedAt = createdAt
                        }
                        // 先按同步来的顺序排，其余项按原顺序补在后面
                        val byId = board.items.associateBy { it.key() }
                        val reordered = ArrayList<DashItem>(board.items.size)
                        // The none() check keeps a repeated id in the synced order from adding the
                        // same item twice.
                        for (stable in syncOrder) byId[stable]?.let { if (reordered.none { r -> r.key() == stable }) reordered.add(it) }
                        for (it in board.items) if (reordered.none { r -> r.key() == it.key() }) reordered.add(it)
                        board.items.clear(); board.items.addAll(reordered)
                        // Numbering is recomputed after the list is rebuilt and before the state
                        // is saved.
                        DashboardStore.renumberItems(board)
                        DashboardStore.INSTANCE.saveState(state)
                    }
                    null
                }
            }
            "boards" -> {
                // A deleted order record changes nothing but is still acked and marks boards as
                // changed.
                if (!cmd.deleted) DashboardStore.reorderBoards(toStringList((cmd.body as? JsonObject)?.get("order")))
                boardsChanged = true
                null
            }
            "item" -> {
                boardsChanged = true
                if (cmd.deleted) {
                    // 从所有看板移除该项；找不到也照常 ack
                    synchronized(DashboardStore.lock) {
                        val state = DashboardStore.INSTANCE.getState()
                        var dirty = false
                        for (board in @Suppress("UNCHECKED_CAST") (state.state as ArrayList<BoardConfig>)) {
                            if (board.items.removeAll { it.key() == key }) {
                                dirty = true; DashboardStore.renumberItems(board)
                            }
                        }
                        if (dirty) DashboardStore.INSTANCE.saveState(state)
                    }
                    null
                }
                else {
                    val body = cmd.body as? JsonObject ?: return "retry"
                    // An item without a bundle reference stays pending.
                    val bundleRef = JsonFields.getString("ref", body)
                        ?: return "retry"
                    val params = LinkedHashMap<String, String>()
                    (body["params"] as? JsonObject)?.let { p ->
                        for ((k, v) in p.entrySet()) params[k] = if (v is JsonPrimitive) v.asString else v.toString()
                    }
                    val boardId = JsonFields.getString("board", body) ?: ""
                    synchronized(DashboardStore.lock) {
                        val state = DashboardStore.INSTANCE.getState()
                        @Suppress("UNCHECKED_CAST") val boards = state.state as ArrayList<BoardConfig>
                        // An unknown or empty board id falls back to the first board. With no
                        // boards at all, first() throws NoSuchElementException out of
                        // handleCommand.
                        val board = boards.find { it.id == boardId } ?: boards.first()
                        // 一个组件最多属于一个看板：先从其它看板移除
                        val prevBoard = boards.firstOrNull { b -> b.items.any { it.key() == key } }
                        if (prevBoard != null && prevBoard.id != board.id) {
                            prevBoard.items.removeAll { it.key() == key }
                            DashboardStore.renumberItems(prevBoard)
                        }
                        val curIdx = board.items.indexOfFirst { it.key() == key }
                        // An existing item keeps its sort and pos. A new one gets sort equal to
                        // the current item count, placing it last, and a null pos.
                        val sort = if (curIdx >= 0) board.items[curIdx].sort else board.items.size
                        val pos = if (curIdx >= 0) board.items[curIdx].pos else null
                        val item = DashItem(sort, pos, bundleRef, key, LinkedHashMap(params))
                        if (curIdx >= 0) board.items[curIdx] = item else board.items.add(item)
                        DashboardStore.renumberItems(board)
                        DashboardStore.INSTANCE.saveState(state)
                    }
                    // Clears the alert fetch time and ledger for this key after the item is
                    // replaced.
                    AlertPrefs.clearLastFetch(key); AlertPrefs.clearLedger(key)
                    null
                }
            }
            "credbind" -> {
                // key == "bundleRef:inputId"：按首个 ':' 拆分
                val ref = key.substringBefore(':', ""); val inputId = key.substringAfter(':', "")
                if (ref.isEmpty() || inputId.isEmpty()) "retry"
                else if (cmd.deleted) { CredentialStore.unbindCredential(ref, inputId); null }
                else {
                    val credId = (cmd.body as? JsonObject)?.let { JsonFields.getString("credId", it) }
                    // A missing or empty credId keeps the binding pending.
                    if (credId.isNullOrEmpty()) "retry" else { CredentialStore.bindCredential(ref, inputId, credId); null }
                }
            }
            "credsecret" -> {
                // A deleted secret record is acked with no local change.
                if (cmd.deleted) null
                else {
                    // The secret comes from mine.map, not from the record body. Without it the
                    // record stays pending.
                    val secrets = mine.map ?: return "retry"
                    val cred = CredentialStore.listEntries().find { it.credId == key }
                    when {
                        cred == null -> "retry" // 凭证行还没到：保持挂起
                        // For credential types where isNonOauthType is false, the secret is acked
                        // without being stored.
                        !JsonFields.isNonOauthType(cred.type) -> null
                        else -> {
                            val secret = secrets["secret"] as String? ?: return "retry"
                            // A false result from updateCredential keeps the record pending.
                            if (!CredentialStore.updateCredential(key, secret, null)) "retry" else null
                        }
                    }
                }
            }
            "cred" -> applyCred(cmd, key)
            "job" -> {
                jobsChanged = true
                if (cmd.deleted) {
                    val appContext = ctx.applicationContext
                    // Scheduled fires are cancelled before the record is removed, because
                    // afterwards getRecord can no longer list them.
                    JobStore.getRecord(key)?.fires?.forEach { fire -> AppHelper.cancelFire(fire.at, appContext, key) }
                    JobStore.removeJob(key)
                    AppHelper.rescheduleJobs(appContext)
                    null
                } else {
                    val body = cmd.body as? JsonObject ?: return "retry"
                    val j = runCatching { gson.fromJson(body, JobStore.JobInstance::class.java) }.getOrNull() ?: return "retry"
                    // Ids missing from the body leave Kotlin's non-null fields holding null.
                    // isEmpty() then throws out of handleCommand, so only present but empty ids
                    // reach "retry".
                    if (j.id.isEmpty() || j.bundleKey.isEmpty() || j.ruleId.isEmpty()) return "retry"
                    if (j.deliver != "all") j.deliver = "origin" // 未知值降级为 origin
                    // Params are copied into a fresh insertion-ordered map before storing.
                    j.params = LinkedHashMap(j.params)
                    // The instance is inserted or replaced under its id in instances.json.
                    // state.json gains a default run state only when none exists, so existing run
                    // history is kept.
                    JobStore.fileStore("instances.json").readAsync(JobStore.tInstances, { LinkedHashMap<String, JobStore.JobInstance>() }, { @Suppress("UNCHECKED_CAST") (it as MutableMap<String, JobStore.JobInstance>)[j.id] = j })
                    JobStore.fileStore("state.json").readAsync(JobStore.tState, { LinkedHashMap<String, JobStore.JobRunState>() }, { @Suppress("UNCHECKED_CAST") (it as MutableMap<String, JobStore.JobRunState>).getOrPut(j.id) { JobStore.JobRunState() } })
                    null
                }
            }
            "jobprefs" -> {
                jobsChanged = true
                if (cmd.deleted) { JobStore.removePackagePrefs(key); null }
                else {
                    val b = cmd.body as? JsonObject ?: return "retry"
                    // An unrecognised or missing maxLevel falls back to "urgent". tasksEnabled
                    // defaults to true when missing or not a boolean.
                    val level = RuleNormalizer.levelOrFallback(JsonFields.getString("maxLevel", b), "urgent")
                    val enabled = (b["tasksEnabled"] as? JsonPrimitive)?.takeIf { it.isBoolean }?.asBoolean ?: true
                    JobStore.setPackagePrefs(key, JobStore.JobPackagePrefs(level, enabled))
                    null
                }
            }
            // 未知类型：不 ack
            else -> "tooNew"
        }
    }

    /** 按 origin（authored-local / shared / downloaded）应用一条 bundle 命令 */
    fun applyBundle(key: String, cmd: SyncEnvelope, mine: CommandContext): String? {
        // 系统内置包从不同步
        if (BundleRepo.isSystemBundle(key)) return null
        // Snapshot of the local bundle info taken before any change, used by every origin branch
        // below.
        val local0 = BundleRepo.getBundleInfo(key)
        if (cmd.deleted) {
            var failed = false
            // Uninstall runs only when the bundle is known locally. An absent bundle is acked, and
            // a failed uninstall becomes "retry".
            if (local0 != null || BundleRepo.loadDownloaded(key) != null) {
                runCatching { BundleRepo.uninstall(key) }.onFailure { failed = true }
            }
            return if (failed) "retry" else null
        }
        val body = cmd.body as? JsonObject ?: return "retry"
        val origin = JsonFields.getString("origin", body)
        // Origin recorded for the installed copy, or null when there is none.
        val installOrigin = BundleRepo.loadDownloaded(key)

        if (origin == "authored-local") {
            // An authored-local record is refused when the local copy came from a different
            // origin.
            if (installOrigin != null && installOrigin != BundleOrigin.AUTHORED_LOCAL) return "unavailable"
            val fp = JsonFields.getString("fp", body) ?: ""
            // 本机内容指纹相同：已是最新
            if (local0 != null && local0.origin == BundleOrigin.AUTHORED_LOCAL && fp.isNotEmpty() &&
                BundleFingerprints.contentFingerprint(local0.dir) == fp) return null
            // An absent or empty blob reports "pendingBundle". Otherwise mine.decode turns the
            // blob into bundle bytes for the install.
            return when (val blob = JsonFields.getString("blob", body)) {
                null -> "pendingBundle"
                "" -> "pendingBundle"
                else -> {
                    val bytes = mine.decode(blob)
                    runInstall(key) { BundleInstaller.installBundle(key, bytes, BundleOrigin.AUTHORED_LOCAL) }
                }
            }
        }

        if (origin == "shared") {
            val fp = JsonFields.getString("fp", body) ?: ""
            val dir = File(BundleRepo.getDownloadRoot(), key)
            // Skips the install when the downloaded copy is already shared and its directory
            // fingerprint equals the record's non-empty fp.
            if (BundleRepo.loadDownloaded(key) == BundleOrigin.SHARED && fp.isNotEmpty() &&
                BundleFingerprints.contentFingerprint(dir) == fp) return null
            val blob = JsonFields.getString("blob", body)?.takeIf { it.isNotEmpty() }
                ?: return "pendingBundle"
            val bytes = mine.decode(blob)
            // Without an application context the shared bundle cannot be inspected, so the record
            // stays pending.
            val appContext = XbApp.appContext ?: return "retry"
            val header = ShareBundles.inspectBundle(appContext, bytes)
            // The bundle's own header id must match the key. Otherwise the record falls through to
            // "unavailable".
            if (header != null && header.id == key) {
                val candidate = FileSideInfo(header.refs, header.id, header.version, header.ref,
                    (header.map["minEngine"] as? Number)?.toInt())
                val decision = PackageVerifier.resolveStatus(candidate, ShareBundles.getBundleInfo(key), null)
                // 按安装决策的序号分流
                when (decision.ordinal) {
                    7, 8 -> return null
                    9, 10 -> return runInstall(key) { BundleInstaller.installBundle(key, bytes, BundleOrigin.SHARED) }
                    11 -> return "clientTooOld"
                    else -> Log.w("XBSYNC", "shared $key not applied: ${decision.label}")
                }
            }
            return "unavailable"
        }

        // Any other origin value, including a missing one, is refused.
        if (origin != "downloaded") return "unavailable"

        // downloaded：不带 blob，收端自行拉 meta → 下载 → 校验 sha256
        if (installOrigin != BundleOrigin.SHARED && installOrigin != BundleOrigin.AUTHORED_LOCAL) {
            // This branch covers a bundle not installed locally, or one installed as downloaded.
            // Any other recorded origin is refused.
            if (installOrigin != null && installOrigin != BundleOrigin.DOWNLOADED) return "unavailable"
            val version = getNumber("version", body)?.toInt() ?: 0
            // Example: local version 3 and record version 3 ack with no network call. Record
            // version 4 continues, and the meta version is checked again below.
            if (local0 != null && local0.version >= version) return null
            // 4：本客户端支持的最高引擎版本
            if (InstallResolver.minEngineOf(JsonFields.getString("minEngine", body)) > 4) return "clientTooOld"
            // Network IOExceptions are rethrown as ChainedException, not mapped to a reason code,
            // so they reach the caller of handleCommand.
            val (code, bodyStr) = try { BundleInstaller.fetchResponse(BundleUpdater.getBaseUrl() + "/bundle/" + key + "/meta") }
                catch (e: IOException) { throw ChainedException(e.message ?: "network", e) }
            // 403 and 404 mean the store will not serve this bundle. Any other non-200 status or
            // empty body means try later.
            if (code == 403 || code == 404) return "unavailable"
            if (code != 200 || bodyStr == null) return "retry"
            val meta = runCatching { JsonParser.parseString(bodyStr) as? JsonObject }.getOrNull()
                ?: return "retry"
            if (InstallResolver.minEngineOf(JsonFields.getString("minEngine", meta)) > 4) return "clientTooOld"
            val bundleUrl = JsonFields.getString("bundleUrl", meta) ?: return "unavailable"
            val sha = JsonFields.getString("sha256", meta) ?: return "retry"
            val metaVersion = getNumber("version", meta)?.toInt() ?: 0
            // The store's current version can lag the record's. With local 3 and meta 3, the
            // record is acked without downloading.
            if (local0 != null && metaVersion <= local0.version) return null
            val bytes = (try { BundleInstaller.downloadBytes(bundleUrl) } catch (e: IOException) { throw ChainedException(e.message ?: "network", e) })
                ?: return "retry"
            // The meta value must equal "sha256:" followed by exactly the text sha256Hex returns.
            // Any difference is treated as a transient failure.
            if ("sha256:" + BundleInstaller.sha256Hex(bytes) != sha) return "retry"
            return runInstall(key) { BundleInstaller.installBundle(key, bytes, BundleOrigin.DOWNLOADED) }
        }

        // 本机是 shared / authored-local：只有判定可接管时才改装下载版
        val result: String? = run adopt@{
            val (code, bodyStr) = try {
                BundleInstaller.fetchResponse(BundleUpdater.getBaseUrl() + "/bundle/" + key + "/meta")
            } catch (e: Exception) {
                return@adopt "unavailable"
            }
            if (code != 200 || bodyStr == null) return@adopt "unavailable"
            val meta = runCatching { JsonParser.parseString(bodyStr) as? JsonObject }.getOrNull()
                ?: return@adopt "unavailable"
            if (InstallResolver.minEngineOf(JsonFields.getString("minEngine", meta)) > 4) return@adopt "clientTooOld"
            val bundleUrl = JsonFields.getString("bundleUrl", meta) ?: return@adopt "unavailable"
            val sha = JsonFields.getString("sha256", meta) ?: return@adopt "unavailable"
            val version = getNumber("version", meta)?.toInt() ?: 0
            val provenance = ShareBundles.getBundleInfo(key)
            val authoredLocal = provenance?.origin == "authored-local"
            // A bundle being edited under this id is not replaced.
            if (authoredLocal && BundleRepo.editingId == key) return@adopt "unavailable"
            // Ownership is checked with the store only for authored-local copies.
            val owned = if (authoredLocal) BundleInstaller.fetchMine(ctx, key) else null
            val shareRef = JsonFields.getString("shareRef", meta)?.takeIf { it.isNotEmpty() }
            var verdict = AdoptVerdict.NOT_APPLICABLE
            if (provenance != null) {
                val source = provenance.origin
                if (source == "shared") {
                    val ref = provenance.ref
                    // The share ref must be non-empty on both sides and equal. Example: provenance
                    // version 5 with store version 4 gives STORE_OLDER, while store version 5 or
                    // higher gives ADOPT.
                    verdict = if (ref == null || shareRef == null || ref.isEmpty() || ref != shareRef) AdoptVerdict.OTHER_SOURCE
                              else if (version < provenance.version) AdoptVerdict.STORE_OLDER
                              else AdoptVerdict.ADOPT
                } else if (source == "authored-local") {
                    // An authored-local copy is adopted only when fetchMine returned true for this
                    // key.
                    verdict = if (owned != true) AdoptVerdict.OTHER_SOURCE
                              else if (version < provenance.version) AdoptVerdict.STORE_OLDER
                              else AdoptVerdict.ADOPT
                }
            }
            runCatching { Log.i("XBSYNC", "downloaded \u00d7 shared $key \u2192 ${verdict.label}") }
            // Only ADOPT proceeds. A missing provenance leaves NOT_APPLICABLE and ends in
            // "unavailable".
            if (verdict != AdoptVerdict.ADOPT) return@adopt "unavailable"
            val bytes = try { BundleInstaller.downloadBytes(bundleUrl) } catch (e: Exception) { null }
            // Short-circuiting means the active id is claimed only when the bytes arrived and the
            // hash matches. A failed claim also yields "retry".
            if (bytes == null || "sha256:" + BundleInstaller.sha256Hex(bytes) != sha ||
                !ActiveIdTracker.INSTANCE.addActiveId(key)) return@adopt "retry"
            val status = try {
                // provenance is non-null here, because the verdict can only be ADOPT when
                // provenance was set.
                val source = provenance!!.origin
                BundleInstaller.installBundle(key, bytes, BundleOrigin.DOWNLOADED,
                    allowOverShared = source == "shared", allowOverAuthored = source == "authored-local")
            } catch (e: Throwable) {
                // Releases the claim before rethrowing, so a failed install does not leave the id
                // held.
                ActiveIdTracker.INSTANCE.removeActiveId(key)
                throw e
            }
            ActiveIdTracker.INSTANCE.removeActiveId(key)
            // Ordinal 0 counts as installed, and 4 or 5 ask for a retry. Every other status is
            // logged and reported as "unavailable".
            when (status.ordinal) {
                0 -> null
                4, 5 -> "retry"
                else -> {
                    runCatching { Log.w("XBSYNC", "adopt $key failed: $status") }
                    "unavailable"
                }
            }
        }
        // Only the adopt result reaches this line. Other install paths record the key inside
        // runInstall.
        if (result == null) installed.add(key)
        return result
    }

    /** 在活跃 id 占用期内执行安装；成功后记入 installed，留待 flushInstalled 统一通知 */
    fun runInstall(ref: String, install: () -> ImportStatus): String? {
        // If another operation already holds this id, the install is not attempted and the record
        // stays pending.
        if (!ActiveIdTracker.INSTANCE.addActiveId(ref)) return "retry"
        // The claim is released on both the throwing and the normal path, and exceptions still
        // propagate.
        val s = try { install() } catch (e: Throwable) {
            ActiveIdTracker.INSTANCE.removeActiveId(ref)
            throw e
        }
        ActiveIdTracker.INSTANCE.removeActiveId(ref)
        // Any status other than OK is logged and turned into "retry", with nothing added to
        // installed.
        if (s != ImportStatus.OK) {
            Log.w("XBSYNC", "install $ref failed: $s")
            return "retry"
        }
        installed.add(ref)
        return null
    }

    companion object {
        /**
         * A non-array gives an empty list, and elements that are not strings are skipped. ["a", 1,
         * null, "b"] gives ["a", "b"].
         */
        fun toStringList(el: JsonElement?): List<String> {
            val arr = el as? JsonArray ?: return emptyList()
            return mutableListOf<String>().also { out ->
                for (e in arr) if (e is JsonPrimitive && e.isString) out.add(e.asString)
            }
        }
        /**
         * Missing members, non-primitives and non-numeric primitives give null. The string "5"
         * gives null, not 5.
         */
        fun getNumber(s: String, obj: JsonObject): Number? {
            val el = obj[s] as? JsonPrimitive ?: return null
            return if (el.isNumber) el.asNumber else null
        }

        /** 凭证 upsert/delete：只同步元数据，meta 中的字符串字段整体替换 fields */
        fun applyCred(cmd: SyncEnvelope, id: String): String? {
            val credId = id
            // The credential id comes from the key after its type prefix, and an empty id stays
            // pending.
            if (credId.isEmpty()) return "retry"
            if (cmd.deleted) { CredentialStore.deleteCredential(credId); return null }
            val b = cmd.body as? JsonObject ?: return "retry"
            // A missing or empty type keeps the record pending.
            val type = JsonFields.getString("type", b)?.takeIf { it.isNotEmpty() } ?: return "retry"
            val fields = LinkedHashMap<String, String>()
            (b["meta"] as? JsonObject)?.let { m ->
                for ((k, v) in m.entrySet()) if (v is JsonPrimitive && v.isString) fields[k] = v.asString
            }
            val preset = JsonFields.getString("preset", b)?.takeIf { it.isNotEmpty() }
            val label = JsonFields.getString("label", b) ?: ""
            val hosts = toStringList(b["hosts"])
            // The received milliseconds are rounded and converted to seconds. 1500 gives 1.5.
            val createdAt = getNumber("createdAt", b)?.let { Math.round(it.toDouble()) } ?: 0L
            val createdSec = createdAt / 1000.0
            var changed = false
            // The credential lock is held across load, edit and save.
            synchronized(CredentialStore.lock) {
                CredentialStore.load()
                val idx = CredentialStore.model.entries.indexOfFirst { it.credId == credId }
                if (idx < 0) {
                    CredentialStore.load()
                    CredentialStore.model.entries.add(CredentialEntry(credId, type, label, hosts, "", createdSec, preset,
                        fields.takeIf { it.isNotEmpty() }))
                } else {
                    CredentialStore.load()
                    val cur = CredentialStore.model.entries[idx]
                    // hosts 或类型变化时需通知绑定方
                    changed = cur.hosts != hosts || cur.type != type
                    CredentialStore.load()
                    // The copy keeps the existing entry's other properties, overwriting createdAt
                    // and the synced metadata.
                    CredentialStore.model.entries[idx] = cur.copy(createdAt = createdSec).apply {
                        this.type = type
                        this.label = label
                        this.hosts = hosts
                        this.preset = preset
                        this.fields = fields.takeIf { it.isNotEmpty() }
                    }
                }
                CredentialStore.save()
            }
            // Bindings of this credential are notified only when its hosts or type changed.
            if (changed) CredentialStore.notifyChanged(CredentialStore.bindingsFor(credId).map { (it as x4.f_2).a }.toSet())
            // A sync tagged "cred" is queued after every applied upsert, whether or not anything
            // changed.
            SyncManager.scheduleSync("cred")
            return null
        }
    }
}
