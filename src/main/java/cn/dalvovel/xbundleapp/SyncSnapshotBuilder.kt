/*
 * Builds the sync snapshot as an ordered map from prefixed keys such as "bundle:<id>",
 * "board:<id>" or "cred:<id>" to typed JSON entries, and handles barcode results in the sync scan
 * screen. The builder first checks that registered bundles, dashboard.json and both job tables are
 * readable, throwing SnapshotUnreadableException before any record is built. It then adds bundles,
 * bundle data, boards and items, jobs, settings, credentials, bindings and finally this device.
 * Bundle ids gathered in the bundle pass decide which bundle data is published, and most sources
 * are sorted before insertion so the LinkedHashMap order repeats across runs.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.journeyapps.barcodescanner.BarcodeView
import java.util.LinkedHashMap

/**
 * 读取真相 → 发布快照。
 * 任何源文件无法可靠读取 → 抛 SnapshotUnreadableException 拒发布。
 * 无应用 Context 时返回空快照。
 */
fun SyncSnapshotBuilder(state: SessionState): Map<String, SnapshotEntry> {
    // Without an application context no source is read, and callers get an empty map rather than
    // an exception.
    val ctx = SyncManager.appContext ?: return emptyMap()

    val engine = state.requireEngine()
    val deviceId = AppConfig.getDeviceId(ctx)

    // 本设备记录(仅同步开启时),lastSync 按小时取整。
    val device = if (engine.state.linked) {
        val deviceLabel = SyncManager.deviceName()
        val appVersion = runCatching {
            // A failed package lookup and a null versionName both fall back to "1.0.0".
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: "1.0.0"
        }.getOrDefault("1.0.0")
        // A missing lastSyncedAt becomes 0, which floors to 0.
        val lastSync = engine.state.lastSyncedAt ?: 0L
        // Flooring keeps the published value unchanged for syncs within the same hour, e.g.
        // 7,250,000 ms becomes 2 × 3,600,000 = 7,200,000.
        val floor = (lastSync / 3_600_000L) * 3_600_000L  // 按小时地板 ms
        DeviceInfo(floor, deviceId, deviceLabel, appVersion)
    } else null

    val syncKey = state.credential?.fpKey
    val syncCredentials = SyncManager.getSyncSwitch(state.accountId)
    // 有同步密钥时才能封装凭证密文
    val sealer = if (syncKey != null) DispatchFunction2(2, syncKey) else null
    // Taken once, so every board without a valid createdAt gets the same time in this snapshot.
    val now = System.currentTimeMillis()

    val snap = LinkedHashMap<String, SnapshotEntry>()
    val bundlesStart = System.currentTimeMillis()

    // —— 源文件可读性前置校验 ——
    val unreadable = BundleRegistry.invalidIds
    // Any invalid registry id aborts the whole build, and the message carries only the count.
    if (unreadable.isNotEmpty()) {
        throw SnapshotUnreadableException("bundles unreadable: ${unreadable.size}")
    }

    // dashboard.json:存在但读不出、解析不了,或既非数组也非含 boards 数组的对象 → 拒发布。
    // 文件不存在 = 稳态空。
    val dashboardBroken = synchronized(DashboardStore.lock) {
        // A missing file yields false and an unreadable one yields true; a parse failure leaves
        // parsed null, which fails both shape tests and also yields true.
        val f = DashboardStore.dashboardFile
        if (f != null && f.exists()) {
            val raw = runCatching { f.readText(Charsets.UTF_8) }.getOrNull()
            if (raw != null) {
                val parsed = runCatching { JsonParser.parseString(raw) }.getOrNull()
                !(parsed is JsonArray || (parsed is JsonObject && parsed.get("boards") is JsonArray))
            } else true
        } else false
    }
    if (dashboardBroken) throw SnapshotUnreadableException("dashboard.json unreadable")

    // Either job table reporting invalid aborts the build.
    if (JobStore.fileStore("instances.json").isInvalid() || JobStore.fileStore("prefs.json").isInvalid()) {
        throw SnapshotUnreadableException("jobs tables unreadable")
    }

    // —— bundle 记录 ——
    val bundleIds = HashSet<String>()
    // Sorting by bundleId fixes key order, and each id goes into bundleIds, which gates the bdata
    // pass below.
    BundleIo.readBundles().sortedBy { it.first.bundleId }.forEach { (b, m) ->
        bundleIds.add(b.bundleId)
        val v = JsonObject().apply {
            addProperty("origin", m.origin)
            addProperty("version", m.version)
            // A missing minEngine is published as an empty string rather than omitted.
            addProperty("minEngine", m.minEngine ?: "")
            addProperty("title", m.title)
            if (m.i18n != null) add("i18n", BundleIo.gson.toJsonTree(m.i18n))
            // 作者本地 / 共享来源附带内容指纹
            if (m.origin == "authored-local" || m.origin == "shared") {
                // Only these two origins get "fp", and only when the fingerprint is non-null.
                val fp = BundleFingerprints.contentFingerprint(b.dir)
                if (fp != null) addProperty("fp", fp)
            }
        }
        snap["bundle:${b.bundleId}"] = SnapshotEntry("bundle", v)
    }
    val bundlesEnd = System.currentTimeMillis()
    val bundlesMs = bundlesEnd - bundlesStart
    Log.d("XBSYNC", "snapshot bundles=${bundlesMs}ms (metas + fp)")

    // bdata:仅已登记且非系统的 bundle;读不出或不是 JSON 对象 → 拒发布。
    XDataStore.listIds(DataBundleId.BUNDLE).filterIsInstance<String>().sorted().forEach { bid ->
        if (bid in bundleIds && bid !in BackupCodec.SYSTEM_BUNDLE_IDS) {
            // Ids not in bundleIds or in SYSTEM_BUNDLE_IDS are skipped silently; for the rest,
            // unreadable bytes or text that is not a JSON object, including arrays and parse
            // errors, abort the build.
            val onDisk = XDataStore.INSTANCE.readValidBytes(DataBundleId.BUNDLE, bid)
                ?: throw SnapshotUnreadableException("bdata unreadable")
            val obj = runCatching { JsonParser.parseString(String(onDisk, Charsets.UTF_8)) }.getOrNull() as? JsonObject
                ?: throw SnapshotUnreadableException("bdata not an object")
            snap["bdata:$bid"] = SnapshotEntry("bdata", obj)
        }
    }
    val bdataEnd = System.currentTimeMillis()

    // board 目录 + 每看板记录 + 每格 item 记录。
    val (boards0, boardMeta) = BundleIo.loadDashboard()
    // The boards entry keeps board order as an id array; each board keeps its item order by
    // brickId, and each item gets its own key pointing back to its board.
    val boards = BackupCodec.normalizeBoards(boards0)
    snap["boards"] = SnapshotEntry("boards", JsonObject().apply {
        add("order", JsonArray().also { arr -> boards.forEach { arr.add(it.id) } })
    })
    boards.forEach { b ->
        snap["board:${b.id}"] = SnapshotEntry("board", JsonObject().apply {
            addProperty("name", b.name)
            addProperty("icon", b.icon)
            // A missing or non-positive registered time falls back to now.
            val createdAt = boardMeta[b.id]
            // 无有效登记时间则取当前墙钟
            addProperty("createdAt", if (createdAt != null && createdAt > 0) createdAt else now)
            add("order", JsonArray().also { arr -> b.items.forEach { arr.add(it.brickId) } })
        })
        b.items.forEach { item ->
            snap["item:${item.brickId}"] = SnapshotEntry("item", JsonObject().apply {
                addProperty("board", b.id)
                addProperty("ref", item.ref)
                // Param keys are sorted so the item JSON has a stable field order.
                add("params", JsonObject().also { obj -> item.params.keys.sorted().forEach { k -> obj.addProperty(k, item.params[k]) } })
            })
        }
    }
    val dashEnd = System.currentTimeMillis()

    // job、jobprefs
    val jobs = BundleIo.readJobsTables()
    jobs.instances.forEach { inst ->
        val v = BackupCodec.jobInstanceToJson(inst).apply {
            // Any deliver value other than "all", null included, is published as "origin".
            addProperty("deliver", if (inst.deliver == "all") "all" else "origin")
            val originDevice = inst.originDevice
            // A null or empty originDevice is replaced by this device's id.
            addProperty("originDevice", originDevice?.takeIf { it.isNotEmpty() } ?: deviceId)
        }
        snap["job:${inst.id}"] = SnapshotEntry("job", v)
    }
    // Prefs are sorted by package name for stable key order.
    jobs.prefs.keys.sorted().forEach { pkg ->
        val p = jobs.prefs[pkg]!!
        snap["jobprefs:$pkg"] = SnapshotEntry("jobprefs", JsonObject().apply {
            addProperty("maxLevel", p.maxLevel)
            addProperty("tasksEnabled", p.tasksEnabled)
        })
    }

    // setting:sourceOrder(仓库排布顺序)
    run {
        // The order array keeps BundleRegistry's own sequence unsorted, and run yields a one-entry
        // map merged with putAll.
        val order = BundleRegistry.bundleOrder()
        mapOf("setting:sourceOrder" to SnapshotEntry("setting", JsonObject().apply {
            add("value", JsonArray().also { arr -> order.forEach { arr.add(it) } })
        }))
    }.let { entries -> snap.putAll(entries) }

    // setting:sourceViewMode(仓库列表视图)
    BundleIo.getSourceViewMode(ctx)?.let { ln ->
        snap["setting:sourceViewMode"] = SnapshotEntry("setting", JsonObject().apply {
            addProperty("value", ln)
        })
    }

    // 凭证条目与绑定在同一把锁下读取;绑定键形如 "bundleId|slot"。
    val (creds, loadedBind) = synchronized(CredentialStore.lock) {
        // Copied entries and parsed bindings are both taken while holding CredentialStore.lock.
        CredentialStore.load()
        val entries = CredentialStore.model.entries.map { it.copy() }
        CredentialStore.load()
        val binds = CredentialStore.model.bindings.mapNotNull { (key, value) ->
            val p = key.split("|", limit = 2)
            if (p.size == 2) Triple(p[0], p[1], value) else null
        }
        Pair(entries, binds)
    }

    // syncCredentials is nullable; only an explicit true enables sealing secrets.
    val syncSecrets = syncCredentials == true
    val named = creds.map { ds ->
        // 开启凭证同步且该类型带密钥时,用同步密钥封装密钥
        val sealed = if (syncSecrets && isSecretType(ds.type)) {
            // Any exception reading the vault aborts the build, while a null secret just leaves
            // sealed null.
            val secret = try {
                CredentialStore.readSecretOrThrow(ds.credId)
            } catch (e: Exception) {
                throw SnapshotUnreadableException("credential vault unreadable")
            }
            if (secret != null) {
                // A stored secret with no fpKey on the credential aborts the build instead of
                // being left out.
                if (sealer == null) throw SnapshotUnreadableException("sync key missing")
                sealer.invoke(ds.credId, mapOf("secret" to secret)) as String
            } else null
        } else null
        // createdAt is in seconds and is rounded to milliseconds, e.g. 1.5 becomes 1500.
        NamedEntry(ds.credId, ds.type, ds.preset, ds.label,
            ds.hosts, ds.fields ?: emptyMap(), Math.round(ds.createdAt * 1000.0), sealed,
        )
    }
    val binds = loadedBind.map { (bundleId, slot, credId) -> CredBinding(bundleId, slot, credId) }
    val systemIds = BackupCodec.SYSTEM_BUNDLE_IDS

    // The setting entry appears whenever the switch has a value, true or false.
    if (syncCredentials != null) {
        snap["setting:syncCredentials"] = SnapshotEntry("setting", JsonObject().apply {
            addProperty("value", syncCredentials)
        })
    }
    // Credentials with empty ids are dropped, and the rest are sorted by id.
    named.filter { it.credId.isNotEmpty() }.sortedBy { it.credId }.forEach { n ->
        snap["cred:${n.credId}"] = SnapshotEntry("cred", JsonObject().apply {
            addProperty("type", n.type)
            if (n.preset != null && n.preset.isNotEmpty()) addProperty("preset", n.preset)
            addProperty("label", n.label)
            add("hosts", JsonArray().also { arr -> n.hosts.forEach { arr.add(it) } })
            add("meta", JsonObject().also { obj -> n.attributes.keys.sorted().forEach { k -> obj.addProperty(k, n.attributes[k]) } })
            // 凭证创建时间:秒 → ms
            addProperty("createdAt", n.createdAt)
        })
        if (syncSecrets) {
            val fp = n.secretFp
            // The credsecret entry carries the sealed string as "fp" and exists only when sealing
            // gave a non-empty value.
            if (fp != null && fp.isNotEmpty() && isSecretType(n.type)) {
                snap["credsecret:${n.credId}"] = SnapshotEntry("credsecret", JsonObject().apply {
                    addProperty("fp", fp)
                })
            }
        }
    }
    // Bindings with any empty part are skipped; since the key joins bundle and slot, a later
    // binding for the same pair overwrites an earlier one.
    binds.forEach { bind ->
        if (bind.bundleId.isEmpty() || bind.slot.isEmpty() || bind.credId.isEmpty()) return@forEach
        // 系统 bundle 的绑定不发布
        if (bind.bundleId !in systemIds) {
            snap["credbind:${bind.bundleId}:${bind.slot}"] = SnapshotEntry("credbind", JsonObject().apply {
                addProperty("credId", bind.credId)
            })
        }
    }

    // The key count excludes the device entry, which is added after this log.
    Log.d(
        "XBSYNC",
        "snapshot phases bundles=${bundlesMs}ms bdata=${bdataEnd - bundlesEnd}ms dash=${dashEnd - bdataEnd}ms jobs+settings=${System.currentTimeMillis() - dashEnd}ms keys=${snap.size}"
    )

    // Present only when linked, keyed by this device's id.
    if (device != null) snap["device:${device.deviceId}"] = SnapshotEntry("device", JsonObject().apply {
        addProperty("label", device.label)
        addProperty("platform", "android")
        addProperty("appVersion", device.appVersion)
        addProperty("lastSync", device.lastSync)
    })

    return snap
}

/**
 * 扫码结果回调:直连模式交给活动处理;否则仅接受可解析的配对码,
 * 无效码提示限频 2.5s,有效码停止扫描并带回文本。
 */
fun SyncScanActivity.onBarcodeResult(result: com.journeyapps.barcodescanner.BarcodeResult) {
    // After a valid code is accepted, later callbacks are ignored.
    if (scanHandled) return
    val text = result.text ?: return
    val view: BarcodeView = barcodeView ?: return
    // In QR mode every decoded text goes to handleScanResult without pairing-code validation.
    if (isQrMode()) {
        handleScanResult(view, text)
    } else if (CryptoUtil.parsePairUri(text) == null) {
        val now = System.currentTimeMillis()
        // The error shows at most once per 2.5 s: with a toast at 1,000 ms, a scan at 3,000 ms
        // stays silent (2,000 ≤ 2,500) and one at 3,600 ms toasts.
        if (now - lastToastTime > 2500L) {
            lastToastTime = now
            Toaster.show(this, I18n.t(this, "sync.invalidQr"), MessageLevel.ERROR)
        }
    } else {
        // The flag is set and the view paused before finish, so further frames cannot return a
        // second result.
        scanHandled = true
        view.pause()
        setResult(Activity.RESULT_OK, Intent().putExtra("text", text))
        finish()
    }
}
