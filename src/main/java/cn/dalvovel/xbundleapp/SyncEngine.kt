package cn.dalvovel.xbundleapp

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/**
 * The end-to-end sync engine of one account session. Every record ("type:id", the local truth
 * that components.vault snapshots) travels sealed with the account's key under an id the server
 * can't read back (an HMAC of the key), and is pushed against the server sequence it was based
 * on. A cycle retries the held records, pulls what other devices wrote and hands it to
 * BundleSyncHandler, diffs the snapshot against [baseRecords] (what this device and the server
 * last agreed on) and pushes the difference. Callers hold [lock] around a cycle.
 */
class SyncEngine(@JvmField val components: AppComponents) {
    /** A pulled record the handler did not apply yet, with its server sequence and the reason. */
    class Held(@JvmField val envelope: SyncEnvelope, @JvmField val seq: Long, @JvmField val reason: String)

    @JvmField val lock = Any()
    @JvmField var state = SyncData()
    @JvmField val baseRecords = LinkedHashMap<String, FileEntry>()
    /** Server sequence of each record key, the base of its next push. */
    @JvmField val seqs = LinkedHashMap<String, Long>()
    /** Local changes not pushed yet, by record key. */
    @JvmField val pending = LinkedHashMap<String, SyncEnvelope>()
    @JvmField val held = LinkedHashMap<String, Held>()
    /** Records left out of the last push, with the reason ("tooLarge"). */
    @JvmField val skipped = LinkedHashMap<String, String>()
    /** Records whose push the server refused because another device wrote them first. */
    @JvmField val conflicts = LinkedHashSet<String>()
    /** Set while the mass-delete guard holds the deletes of the last cycle back. */
    @JvmField @Volatile var massDelete: MassDelete? = null
    private var loaded = false
    private val gson = Gson()

    private val dir: File get() = components.session.dir
    private val session: SessionState get() = components.plan.session

    private fun now(): Long = (components.cache.invoke() as Number).toLong()

    @Suppress("UNCHECKED_CAST")
    private fun log(msg: String) {
        Log.d("XBSYNC", msg)
        runCatching { (components.logger as (Any?) -> Any?)(msg) }
    }

    // ---- persisted state ----

    fun load() {
        synchronized(lock) {
            state = readJson("state.json")?.let { runCatching { gson.fromJson(it, SyncData::class.java) }.getOrNull() } ?: SyncData()
            baseRecords.clear(); seqs.clear(); held.clear()
            (readJson("base.json") as? JsonObject)?.entrySet()?.forEach { (key, v) ->
                val o = v as? JsonObject ?: return@forEach
                val env = envelopeOf(o.get("env") as? JsonObject) ?: return@forEach
                baseRecords[key] = FileEntry(key, env.type, env)
                seqs[key] = o.get("seq")?.asLong ?: 0L
            }
            (readJson("held.json") as? JsonObject)?.entrySet()?.forEach { (key, v) ->
                val o = v as? JsonObject ?: return@forEach
                val env = envelopeOf(o.get("env") as? JsonObject) ?: return@forEach
                val seq = o.get("seq")?.asLong ?: 0L
                held[key] = Held(env, seq, o.get("reason")?.asString ?: "retry")
                seqs[key] = seq
            }
            loaded = true
        }
    }

    fun ensureLoaded() {
        if (!loaded) load()
    }

    /** Writes "state", "base", "held" or "all" of them. */
    fun persist(part: String) {
        synchronized(lock) {
            dir.mkdirs()
            if (part == "state" || part == "all") write("state.json", gson.toJson(state))
            if (part == "base" || part == "all") write("base.json", JsonObject().also { out ->
                for ((key, e) in baseRecords) out.add(key, JsonObject().apply {
                    addProperty("seq", seqs[key] ?: 0L)
                    add("env", e.envelope.toPayload())
                })
            }.toString())
            if (part == "held" || part == "all") write("held.json", JsonObject().also { out ->
                for ((key, h) in held) out.add(key, JsonObject().apply {
                    addProperty("seq", h.seq)
                    addProperty("reason", h.reason)
                    add("env", h.envelope.toPayload())
                })
            }.toString())
        }
    }

    private fun readJson(name: String): JsonElement? {
        val f = File(dir, name)
        if (!f.isFile) return null
        return runCatching { JsonParser.parseString(f.readText(Charsets.UTF_8)) }.getOrNull()
    }

    private fun write(name: String, text: String) {
        val tmp = File(dir, "$name.tmp")
        tmp.writeText(text, Charsets.UTF_8)
        if (!tmp.renameTo(File(dir, name))) {
            File(dir, name).writeText(text, Charsets.UTF_8)
            tmp.delete()
        }
    }

    // ---- cycle ----

    fun isReady(): Boolean {
        ensureLoaded()
        return state.linked && session.credential != null
    }

    fun runSync(force: Boolean): SyncReport = cycle(force, false)

    /** Links this device to the account's sync with the token the server gave it, then runs a first cycle. */
    fun join(deviceToken: String, epoch: Int, replace: Boolean): SyncReport {
        synchronized(lock) {
            ensureLoaded()
            state.linked = true
            state.deviceToken = deviceToken
            state.epoch = epoch
            state.tokenStatus = "ok"
            state.encryption = "e2e"
            state.seq = 0L
            state.paused = null
            state.lastError = null
            baseRecords.clear(); seqs.clear(); held.clear(); pending.clear(); conflicts.clear(); skipped.clear()
            massDelete = null
            persist("all")
            log("join replace=$replace epoch=$epoch")
            return cycle(true, false)
        }
    }

    /** Unlinks this device: everything but the device id is forgotten. */
    fun close() {
        synchronized(lock) {
            ensureLoaded()
            val deviceId = state.deviceId
            state = SyncData().also { it.deviceId = deviceId }
            baseRecords.clear(); seqs.clear(); held.clear(); pending.clear(); conflicts.clear(); skipped.clear()
            massDelete = null
            persist("all")
        }
    }

    /** Mass-delete hold, restore: the held deletes are undone from the last synced records, then a cycle runs. */
    fun restoreAndSync(): SyncReport {
        synchronized(lock) {
            ensureLoaded()
            computePending()
            components.sync.beginSync()
            for ((key, env) in ArrayList(pending.entries)) {
                if (!env.deleted) continue
                val base = baseRecords[key]?.envelope ?: continue
                runCatching { components.sync.handleCommand(base, contextFor(key, base)) }
            }
            runCatching { components.sync.endSync() }
            runCatching { components.sync.flushInstalled() }
            massDelete = null
            return cycle(true, false)
        }
    }

    /** Mass-delete hold, confirm: a cycle that pushes the held deletes. */
    fun confirmAndSync(): SyncReport {
        synchronized(lock) {
            return cycle(true, true)
        }
    }

    private fun cycle(force: Boolean, confirmDeletes: Boolean): SyncReport {
        val report = SyncReport()
        report.attempts = 1
        ensureLoaded()
        if (!state.linked) {
            report.error = "sync_not_linked"
            return report
        }
        if (state.paused != null && !force) {
            report.paused = state.paused
            return report
        }
        val keys = session.credential
        if (keys == null) {
            report.error = "sync_key_missing"
            return report
        }
        report.ran = true
        try {
            // Dashboard writes of the applied records go to disk at endSync, before the snapshot
            // reads them back.
            components.sync.beginSync()
            try {
                retryHeld(report)
                pull(keys, report)
            } finally {
                components.sync.endSync()
            }
            computePending()
            guardDeletes(confirmDeletes, report)
            push(keys, report)
            state.lastSyncedAt = now()
            state.lastError = null
            state.tokenStatus = "ok"
        } catch (e: CodedException) {
            report.error = e.errorCode
            state.lastError = e.errorCode
            if (e.errorCode == "sync_device_revoked") state.tokenStatus = "revoked"
            if (e.errorCode == "sync_not_enabled") state.linked = false
        } catch (e: Exception) {
            report.error = e.message ?: e.toString()
            state.lastError = report.error
        } finally {
            state.peers = peers()
            report.conflicts = ArrayList(conflicts)
            report.skipped = LinkedHashMap(skipped)
            persist("all")
            runCatching { components.sync.flushInstalled() }
        }
        log("cycle $report")
        return report
    }

    private fun retryHeld(report: SyncReport) {
        for ((key, h) in ArrayList(held.entries)) {
            val reason = apply(key, h.envelope)
            if (reason == null) {
                baseRecords[key] = FileEntry(key, h.envelope.type, h.envelope)
                held.remove(key)
                report.applied.add(key)
            } else if (reason != h.reason) {
                held[key] = Held(h.envelope, h.seq, reason)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun pull(keys: SyncKey, report: SyncReport) {
        var since = state.seq
        while (true) {
            val page = session.api.fetchChanges(since)
            val changes = page.first as List<ChangeRecord>
            val opened = ArrayList<Pair<ChangeRecord, SyncEnvelope>>()
            for (c in changes) {
                since = maxOf(since, c.seq)
                report.pulled++
                val env = open(keys, c)
                if (env == null) report.failed[c.rid] = "unreadable" else opened.add(c to env)
            }
            // Bundles before their data, boards before their items.
            opened.sortBy { rank(it.second.type) }
            for ((c, env) in opened) applyRemote(env, c.seq, report)
            val next = page.second as Long?
            if (next == null || changes.isEmpty()) break
            since = maxOf(since, next)
        }
        state.seq = since
    }

    private fun open(keys: SyncKey, c: ChangeRecord): SyncEnvelope? {
        val cipher = c.cipher ?: return null
        return runCatching {
            val plain = CryptoUtil.aesGcmDecrypt(keys.encKey, CryptoUtil.base64UrlDecode(cipher), CryptoUtil.utf8Bytes(c.rid))
            envelopeOf(JsonParser.parseString(String(plain, Charsets.UTF_8)) as? JsonObject)
        }.getOrNull()
    }

    private fun applyRemote(env: SyncEnvelope, seq: Long, report: SyncReport) {
        val key = env.key
        seqs[key] = seq
        val base = baseRecords[key]?.envelope
        // This device's own write, or one applied before.
        if (base != null && base.hlc >= env.hlc) return
        val reason = apply(key, env)
        if (reason == null) {
            baseRecords[key] = FileEntry(key, env.type, env)
            held.remove(key)
            conflicts.remove(key)
            report.applied.add(key)
        } else {
            held[key] = Held(env, seq, reason)
            report.failed[key] = reason
        }
    }

    /** The handler's answer: null when applied, else why not (a network failure retries). */
    private fun apply(key: String, env: SyncEnvelope): String? = try {
        components.sync.handleCommand(env, contextFor(key, env))
    } catch (e: Exception) {
        log("apply $key failed: $e")
        "retry"
    }

    @Suppress("UNCHECKED_CAST")
    private fun contextFor(key: String, env: SyncEnvelope): CommandContext {
        val baseBody = baseRecords[key]?.envelope?.takeIf { !it.deleted }?.body as? JsonObject
        val map = (env.body as? JsonObject)?.let { gson.fromJson(it, Map::class.java) as Map<String, Any?> }
        return CommandContext(baseBody?.let { JsonFields.hashOfObject(it) } ?: "", map) { blob ->
            ItemQueryHandler(this, 0).g(blob) as ByteArray
        }
    }

    /** Recomputes [pending]: snapshot records that differ from the base, and base records gone locally. */
    @Suppress("UNCHECKED_CAST")
    fun computePending() {
        val snap = components.vault.invoke() as Map<String, SnapshotEntry>
        val stamp = hlc()
        pending.clear()
        // A held key counts too: a local change made since the last sync wins over the pulled
        // record that could not be applied (the push drops the held one).
        for ((key, e) in snap) {
            val base = baseRecords[key]?.envelope
            if (base != null && !base.deleted && withoutBlob(base.body) == e.value) continue
            pending[key] = SyncEnvelope(e.type, key, 1, stamp, null, false, e.value)
        }
        val ownDevice = "device:" + state.deviceId
        for ((key, b) in baseRecords) {
            if (b.envelope.deleted || snap.containsKey(key)) continue
            // Other devices' device records are theirs to write.
            if (b.kind == "device" && key != ownDevice) continue
            pending[key] = SyncEnvelope(b.kind, key, 1, stamp, null, true, null)
        }
    }

    private fun guardDeletes(confirmDeletes: Boolean, report: SyncReport) {
        val deletes = pending.values.count { it.deleted }
        val total = baseRecords.values.count { !it.envelope.deleted }
        val threshold = components.config.massDeleteThreshold(total)
        if (!confirmDeletes && deletes > threshold) {
            val hold = MassDelete("hold", deletes, total, threshold)
            massDelete = hold
            report.massDelete = hold
            // The upserts still go; the deletes wait for restore or confirm.
            pending.values.removeAll { it.deleted }
        } else {
            massDelete = null
        }
    }

    private fun push(keys: SyncKey, report: SyncReport) {
        skipped.clear()
        val byRid = HashMap<String, SyncEnvelope>()
        val records = ArrayList<PushRecord>()
        for ((key, local) in pending.entries.sortedBy { rank(it.value.type) }) {
            val rid = ridOf(keys, key)
            val blob = if (local.deleted || local.type != "bundle") null else try {
                uploadBundle(keys, key, local.body)
            } catch (e: Exception) {
                // An archive that can't be read or sent leaves this record for the next cycle.
                log("blob $key failed: $e")
                skipped[key] = "blobFailed"
                continue
            }
            val env = if (blob == null) local else SyncEnvelope(local.type, key, local.version, local.hlc, local.fieldHashes, false,
                (local.body as JsonObject).deepCopy().apply { addProperty("blob", blob) })
            val plain = env.toPayload().toString().toByteArray(Charsets.UTF_8)
            if (plain.size > components.config.maxRecordBytes) {
                skipped[key] = "tooLarge"
                continue
            }
            val cipher = CryptoUtil.base64UrlEncode(CryptoUtil.aesGcmEncrypt(keys.encKey, plain, CryptoUtil.utf8Bytes(rid), null))
            records.add(PushRecord(rid, seqs[key] ?: 0L, env.deleted, cipher, blob, blob?.let { listOf(it) }))
            byRid[rid] = env
        }
        for (chunk in records.chunked(100)) {
            // Each result: value = rid, expired = accepted, timestamp = the record's new seq.
            for (result in session.api.getSelectionPlaceholder(chunk)) {
                val env = byRid[result.value] ?: continue
                if (result.expired) {
                    baseRecords[env.key] = FileEntry(env.key, env.type, env)
                    seqs[env.key] = result.timestamp
                    pending.remove(env.key)
                    held.remove(env.key)
                    conflicts.remove(env.key)
                    report.pushed.add(env.key)
                } else {
                    conflicts.add(env.key)
                }
            }
        }
    }

    /**
     * An authored-local or shared bundle travels as a blob: its archive sealed with the account's
     * key (the account id as associated data, as storage.SessionAction opens it), uploaded under
     * its digest. Gives the blob id, or null for other bundles.
     */
    private fun uploadBundle(keys: SyncKey, key: String, body: JsonElement?): String? {
        val origin = (body as? JsonObject)?.get("origin")?.takeIf { it.isJsonPrimitive }?.asString
        if (origin != "authored-local" && origin != "shared") return null
        val dir = BundleRegistry.findBundle(key.substringAfter(':'))?.dir ?: return null
        val sealed = CryptoUtil.aesGcmEncrypt(keys.encKey, ShareBundles.zipBundle(dir), CryptoUtil.utf8Bytes(session.accountId), null)
        val blobId = CryptoUtil.sha256Hex(sealed)
        session.api.sendRequest("PUT", "/sync/blob/$blobId", body = sealed)
        return blobId
    }

    /** A pushed body without the blob id the push added, as the snapshot has it. */
    private fun withoutBlob(body: JsonElement?): JsonElement? =
        if (body is JsonObject && body.has("blob")) body.deepCopy().apply { remove("blob") } else body

    // ---- views ----

    fun conflictCount(): Int = conflicts.size

    /** The held records, as the sync screen lists them (other devices' device records aside). */
    fun listItems(): List<HeldItem> = held.filter { it.value.envelope.type != "device" }
        .map { (key, h) -> HeldItem(h.envelope.type, h.reason, key) }

    /** The records left out of the last push: ref = record key, code = reason, key = type. */
    fun skippedItems(): List<SkippedItem> = skipped.entries.mapIndexed { i, (key, reason) ->
        SkippedItem(key, i, reason, key.substringBefore(':'))
    }

    private fun peers(): List<String> {
        val own = state.deviceId
        val ids = LinkedHashSet<String>()
        for ((key, e) in baseRecords) if (key.startsWith("device:") && !e.envelope.deleted) ids.add(key.substring(7))
        for ((key, h) in held) if (key.startsWith("device:") && !h.envelope.deleted) ids.add(key.substring(7))
        ids.remove(own)
        return ArrayList(ids)
    }

    private fun hlc(): String = String.format("%013d-%s", now(), state.deviceId ?: "")

    companion object {
        /** Push and apply order of the record types; others come after (rank 5). */
        @JvmField val kindOrder: Map<String, Int> = mapOf("bundle" to 0, "bdata" to 1, "cred" to 2, "board" to 3, "item" to 4)

        fun rank(type: String?): Int = kindOrder[type] ?: 5

        /** Recomputes the engine's pending local changes. */
        @JvmStatic fun diffPending(eng: SyncEngine) {
            synchronized(eng.lock) {
                eng.ensureLoaded()
                eng.computePending()
            }
        }

        @JvmStatic fun ridOf(keys: SyncKey, key: String): String =
            CryptoUtil.base64UrlEncode(CryptoUtil.hmacSha256(keys.ridKey, CryptoUtil.utf8Bytes(key)))

        @JvmStatic fun envelopeOf(o: JsonObject?): SyncEnvelope? {
            if (o == null) return null
            val type = o.get("t")?.takeIf { it.isJsonPrimitive }?.asString ?: return null
            val key = o.get("k")?.takeIf { it.isJsonPrimitive }?.asString ?: return null
            val fh = (o.get("fh") as? JsonObject)?.entrySet()?.associateTo(LinkedHashMap()) { it.key to it.value.asString }
            return SyncEnvelope(type, key, o.get("v")?.asInt ?: 1, o.get("hlc")?.asString ?: "", fh,
                o.get("del")?.asBoolean ?: false, o.get("body"))
        }
    }
}
