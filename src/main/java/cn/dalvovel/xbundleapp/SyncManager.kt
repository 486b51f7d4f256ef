/*
 * Keeps one sync session for the signed-in account and runs its sync cycles on a shared IO
 * coroutine scope. init stores the application context once, registers auth and app-state
 * listeners, and launches lockedCleanupJob followed by an initial cycle. startSession builds a
 * SessionState and SyncEngine from a per-account folder and the stored secret. When the engine is
 * linked and autoSyncEnabled is set, it also starts the refresh loop and a startup cycle. Every
 * cycle passes through runCycle, serialized by cycleMutex and the engine lock, while scheduleSync
 * debounces change-driven requests through a delayed runnable.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.util.Log
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.google.gson.JsonObject
import storage.ProfileDao
import storage.SessionAction
import support.DeferredSyncRunnable

object SyncManager {

    /**
     * Set only by init, from the first activity's application context; while it is null, most
     * entry points return early or throw sync_not_ready.
     */
    @JvmField @Volatile var appContext: Context? = null
    @JvmField @Volatile var session: SessionState? = null
    @JvmField @Volatile var accountId: String? = null
    /**
     * True from just before runCycle waits for cycleMutex until its cycle returns, so it also
     * covers time spent queued; getSyncStatus reports it as inProgress.
     */
    @JvmField @Volatile var syncing = false
    // Set once a deferred sync has been requested.
    @JvmField @Volatile var syncRequested = false
    /**
     * ensureRefreshJob starts a new runHeadSyncLoop only when this is null or no longer active;
     * cancelRefresh cancels and clears it.
     */
    @JvmField var refreshJob: Job? = null
    /**
     * In startSession, a linked engine gets the refresh loop and a startup cycle only when this is
     * true.
     */
    @JvmField @Volatile var autoSyncEnabled = false
    @JvmField @Volatile var refreshPending = false
    // Set while a join (JoinSyncTask) registers this device and merges or replaces local data.
    @JvmField @Volatile var joinInProgress = false
    @JvmField var started = false

    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Held by runCycle and by enableSync's join, so a join never overlaps a regular cycle.
     */
    @JvmField val cycleMutex = Mutex()
    /**
     * Read through a cast to Handler?; when that yields null, postToMain runs actions inline and
     * scheduleSync posts nothing.
     */
    val mainHandler = lazy(ConfigValueSupplier(22))
    @JvmField val listeners = CopyOnWriteArrayList<Any?>()
    @JvmField @Volatile var attempt = 1
    @JvmField val lifecycleListener = ConfigValueSupplier(23)
    @JvmField val networkListener = FunctionDispatcher(12)

    // The one deferred trigger (referential equality lets us cancel the pending instance).
    @JvmField val deferredSyncTask = DeferredSyncRunnable(11)

    // Per-account sync switch, stored in SharedPreferences. null = never set.
    private const val PREF_FILE = "xb_sync_cred"
    private const val KEY_SWITCH_PREFIX = "on."

    // Debounce: every new change cancels the pending trigger and re-posts it this far out,
    // so a burst of changes results in a single cycle.
    private const val DEFERRED_SYNC_DELAY_MS = 3_000L

    /**
     * Removing the key makes getSyncSwitch report null (never set) for that account rather than
     * false.
     */
    @JvmStatic fun clearSyncSwitch(context: Context, accountId: String) {
        context.getSharedPreferences(PREF_FILE, 0).edit().remove(KEY_SWITCH_PREFIX + accountId).apply()
    }

    /**
     * Does nothing without appContext or when the signed-in user already has a session; a
     * signed-out user clears session and accountId and stops the refresh loop.
     */
    @JvmStatic fun startSession() {
        val ctx = appContext ?: return
        val aid = AuthSession.getUserId(ctx)
        if (aid == accountId && session != null) return
        if (aid == null) { session = null; accountId = null; cancelRefresh(); return }

        val dataDir = File(File(ctx.filesDir, "sync"),
            Pattern.compile("[^A-Za-z0-9_.-]").matcher(aid).replaceAll("_").let {
                it.take(120)
            })
        val store = FileHandle(dataDir)
        val cacheTask = CacheTask(aid, 1)
        val profileDao = ProfileDao(ctx, cacheTask)
        val engine = BundleSyncHandler(ctx, aid)
        val s = SessionState(aid, store, profileDao, engine)

        val sp = ThemeSettings.readSyncKey(ctx, aid)
        // A missing secret, or one whose key derivation throws, leaves credential null, which
        // makes isSyncReady false.
        s.credential = sp?.let { try { CryptoUtil.deriveSyncKeys(it) } catch (_: Throwable) { null } }

        val deviceId = AppHelper.deviceId(ctx)
        val eng = SyncEngine(AppComponents(
            s.profileDao,
            store,
            s.accountStore,
            { SyncSnapshotBuilder(s) },
            SessionAction(9, s, aid),
            ConfigValueSupplier(25),
            deviceId,
            ConfigValueSupplier(26),
            FunctionDispatcher(13),
            SyncDefaults(),
        ))
        s.engine = eng
        eng.load()
        // Runs only when the persisted state names another device; the new id is set first, and
        // the locked section then persists the state with the restored token status.
        if (eng.state.deviceId != deviceId) {
            eng.state.deviceId = deviceId
            // Keep the token status across the reload of the persisted state.
            val tokenStatus = eng.state.tokenStatus
            synchronized(eng.lock) {
                eng.ensureLoaded()
                eng.state.tokenStatus = tokenStatus
                eng.persist("state")
            }
        }
        deviceId.take(8)
        eng.state.linked
        session = s
        accountId = aid
        session?.requireEngine()?.state?.let { if (it.linked && autoSyncEnabled) { ensureRefreshJob(); scope.launch { runCycle("startup") } } }
    }

    @JvmStatic fun requireSession(): SessionState = session ?: throw ArchiveException("sync_not_logged_in")

    /**
     * A token status of null, or anything other than "revoked" and "epoch", passes; a linked state
     * without a derived credential does not.
     */
    @JvmStatic fun isSyncReady(): Boolean {
        val s = session ?: return false
        val c = s.requireEngine().state ?: return false
        return session?.credential != null && c.linked && c.tokenStatus != "revoked" && c.tokenStatus != "epoch"
    }

    /**
     * null covers no context, no account and no stored value, so an explicit false stays
     * distinguishable from never set.
     */
    @JvmStatic fun getSyncSwitch(accountId: String?): Boolean? {
        val ctx = appContext ?: return null
        if (accountId == null) return null
        val prefs = ctx.getSharedPreferences(PREF_FILE, 0)
        val key = KEY_SWITCH_PREFIX + accountId
        return if (prefs.contains(key)) prefs.getBoolean(key, false) else null
    }

    // A job is handled here when it goes to all devices, has no origin, or came from this device.
    @JvmStatic fun isForThisDevice(instance: JobStore.JobInstance): Boolean {
        if (instance.deliver == "all") return true
        val originDevice = instance.originDevice ?: return true
        // When the device id can't be read because init hasn't run, the job is treated as this
        // device's.
        val current = currentDeviceId() ?: return true
        return originDevice == current
    }

    @JvmStatic fun currentDeviceId(): String? {
        return appContext?.let { AppHelper.deviceId(it) }
    }

    /**
     * For each non-deleted "device:" entry whose body is a JSON object with a non-blank label,
     * maps the id after the 7-character prefix to that label, e.g. "device:abc" with label Tab
     * maps abc to Tab; anything else adds nothing.
     */
    fun collectDeviceLabel(map: HashMap<String, String>, key: String, entry: FileEntry) {
        if (key.startsWith("device:") && !entry.envelope.deleted) {
            val obj = entry.envelope.body as? JsonObject ?: return
            val label = JsonFields.getString("label", obj) ?: return
            val nonBlank = label.takeUnless { it.isBlank() } ?: return
            map[key.substring(7)] = nonBlank
        }
    }

    /**
     * Checks only that the active network advertises internet capability, not that it is
     * validated; no active network or capabilities gives false, while any thrown exception counts
     * as online.
     */
    @JvmStatic fun hasInternet(ctx: Context): Boolean {
        return try {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val n = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(n) ?: return false
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (_: Throwable) { true }
    }

    @JvmStatic fun records(): List<*> {
        val s = session ?: return emptyList<Any?>()
        val eng = s.requireEngine()
        return runCatching { eng.listItems() }.getOrDefault(emptyList<Any?>())
    }

    @JvmStatic fun init(activity: Activity) {
        if (appContext != null) return
        appContext = activity.applicationContext
        AppHelper.deviceId(activity.applicationContext)
        AuthSession.addListener { lifecycleListener() }
        AppState.addListener(networkListener)
        // The signed-in account's session starts before the first cycle.
        scope.launch { lockedCleanupJob(); runCycle("initial") }
    }

    @JvmStatic fun isLinked(): Boolean = session?.requireEngine()?.state?.linked == true

    /**
     * Returns before scheduling without a linked session; if mainHandler has no Handler,
     * syncRequested is still set but no trigger is posted. Example: changes at 0 s and 2 s leave
     * one trigger, firing at 5 s.
     */
    @JvmStatic fun scheduleSync(reason: String) {
        val s = session ?: return
        if (!s.requireEngine().state.linked) return
        if (!syncRequested) syncRequested = true
        val h = mainHandler.value as Handler? ?: return
        val r = deferredSyncTask
        // Reschedule: drop any pending deferred trigger, schedule a fresh one DEFERRED_SYNC_DELAY_MS out.
        h.removeCallbacks(r); h.postDelayed(r, DEFERRED_SYNC_DELAY_MS)
    }

    // Readable device name built from manufacturer and model.
    @JvmStatic fun deviceName(): String {
        val manufacturer = Build.MANUFACTURER?.trim() ?: ""
        var model = Build.MODEL?.trim() ?: ""
        var brand = ""
        if (manufacturer.isNotEmpty() && !manufacturer.equals("unknown", ignoreCase = true)) {
            brand = manufacturer.replaceFirstChar { it.uppercaseChar() }
        }
        if (model.isEmpty()) {
            model = if (brand.isEmpty()) "Android" else brand
        } else if (brand.isNotEmpty() && !model.contains(brand, ignoreCase = true)) {
            model = "$brand $model"
        }
        return model
    }

    @JvmStatic fun startSyncOnce() {
        // runCycle calls this before and after every cycle, but only the first call posts
        // anything.
        if (started) return; started = true
        postToMain { ConfigValueSupplier(24)() }
    }

    @JvmStatic fun postToMain(action: () -> Unit) {
        val handler = mainHandler.value as Handler?
        if (handler != null) handler.post { action() } else action()
    }

    fun launchRequest(onDone: (Any?) -> Unit, onError: (Any?) -> Unit) {
        scope.launch(block = CallbackTask(onError, onDone))
    }

    fun startPairing(pairId: String, P: ByteArray, timeout: Long, callback: (Any?) -> Unit): Job {
        return scope.launch(block = PairingTask(timeout, pairId, P, callback))
    }

    /** Runs [block] on the sync scope and hands its result to [callback] on the main thread. */
    @JvmStatic fun launchSync(callback: (Result<Any?>) -> Any?, block: suspend () -> Any?): Job =
        scope.launch {
            val result = runCatching { block() }
            postToMain { callback(result) }
        }

    /** "Sync now": [onStart] runs at once, then a cycle; [callback] gets its report (null when none ran). */
    @JvmStatic fun syncNow(onStart: () -> Unit, callback: (Any?) -> Any?): Job {
        onStart()
        return scope.launch {
            val report = runCycle("manual")
            postToMain { callback(report) }
        }
    }

    /** For Java callbacks of [launchSync]: the value of the boxed Result, null when it failed. */
    @JvmStatic fun resultValue(result: Any?): Any? = (result as? Result<*>)?.getOrNull()

    /** For Java callbacks of [launchSync]: the error of the boxed Result, null when it succeeded. */
    @JvmStatic fun resultError(result: Any?): Throwable? = (result as? Result<*>)?.exceptionOrNull()

    /** The pulled records the engine holds back (sync screen's held list). */
    @JvmStatic fun pendingJobs(): List<HeldItem> {
        val s = session ?: return emptyList()
        // Takes the engine lock, so it waits while a cycle is inside runSync, which holds the same
        // lock.
        return runCatching { synchronized(s.requireEngine().lock) { s.requireEngine().listItems() } }.getOrDefault(emptyList())
    }

    /**
     * Leaves this account's sync secret for the device that shows pair [pairId], sealed with that
     * device's [key]; [callback] gets true or the error.
     */
    @JvmStatic fun sendPairing(pairId: String, key: ByteArray, callback: (Any?) -> Unit): Job =
        scope.launch {
            val result = runCatching {
                val ctx = appContext ?: throw ArchiveException("sync_not_ready")
                val s = requireSession()
                val secret = ThemeSettings.readSyncKey(ctx, s.accountId) ?: throw ArchiveException("sync_not_enabled")
                // The wrap key is derived from the given key with hkdf and two fixed labels; the
                // secret is then sealed with AES-GCM, passing pairId's bytes along, and posted
                // base64url-encoded.
                val wrapKey = CryptoUtil.hkdf(key, CryptoUtil.utf8Bytes("numable-pair-v1"), CryptoUtil.utf8Bytes("wrap"))
                val box = CryptoUtil.aesGcmEncrypt(wrapKey, secret, CryptoUtil.utf8Bytes(pairId), null)
                s.api.postPairBox(pairId, CryptoUtil.base64UrlEncode(box))
                true
            }
            // Any failure, including a missing context, session or stored secret, reaches the
            // callback as the Throwable itself instead of true.
            postToMain { callback(result.getOrElse { it }) }
        }

    /** Turns sync on for the account with this device as its first: the secret (a new one unless given), stored, then a first cycle. */
    suspend fun enableSync(secret: ByteArray = CryptoUtil.randomBytes(16)): SyncReport {
        // The server is asked to enable sync before the secret is stored; credential is set only
        // after the write succeeds, and the refresh loop starts only after the join has returned.
        val ctx = appContext ?: throw ArchiveException("sync_not_ready")
        val s = requireSession()
        val keys = CryptoUtil.deriveSyncKeys(secret)
        val token = s.api.enableSync(CryptoUtil.computeCheck(keys.checkKey), AppHelper.deviceId(ctx))
        if (!ThemeSettings.writeSyncKey(ctx, s.accountId, secret)) throw ArchiveException("sync_key_store_failed")
        s.credential = keys
        val report = cycleMutex.withLock { s.requireEngine().join(token, 1, false) }
        ensureRefreshJob()
        return report
    }

    @JvmStatic fun setSyncSwitch(enabled: Boolean) {
        val ctx = appContext ?: return
        val aid = session?.accountId ?: return
        ctx.getSharedPreferences(PREF_FILE, 0).edit().putBoolean(KEY_SWITCH_PREFIX + aid, enabled).apply()
        scheduleSync("credSwitch")
    }

    @JvmStatic fun ensureRefreshJob() {
        if (refreshJob?.isActive == true) return
        refreshJob = scope.launch { runHeadSyncLoop() }
    }

    /**
     * Each value is read separately, outside the engine lock; ready means only that context and
     * session exist, the stricter check being isSyncReady, and conflicts fall back to 0 when
     * conflictCount throws or there is no engine.
     */
    @JvmStatic fun getSyncStatus(): SyncStatus {
        val ctx = appContext
        val s = session
        val eng = s?.requireEngine()
        val state = eng?.state
        val ready = ctx != null && s != null
        val hasCredential = s?.credential != null
        val linked = state != null && state.linked
        val tokenStatus = state?.tokenStatus
        val tokenExpiresAt = state?.tokenExpiresAt
        val encryption = state?.encryption
        val inProgress = syncing
        val conflicts = eng?.let { runCatching { it.conflictCount() }.getOrNull() } ?: 0
        eng?.let { runCatching { it.ensureLoaded(); it.pending.size } }
        val lastSyncedAt = state?.lastSyncedAt
        val deviceId = state?.deviceId
        val networkAvailable = ctx?.let { hasInternet(it) } ?: false
        val peerCount = state?.peers?.size ?: 0
        val lastError = state?.lastError
        return SyncStatus(ready, hasCredential, linked, tokenStatus, tokenExpiresAt, encryption,
            inProgress, conflicts, lastSyncedAt, deviceId, networkAvailable, peerCount, lastError)
    }

    @JvmStatic fun cancelRefresh() {
        refreshJob?.cancel()
        refreshJob = null
    }

    /**
     * Runs one sync cycle under [cycleMutex]; skipped until the bundles have been scanned.
     */
    suspend fun runCycle(reason: String): SyncReport? {
        if (!BundleRegistry.loaded) {
            Log.d("XBSYNC", "cycle($reason) skipped: bundles not scanned yet")
            return null
        }
        syncing = true
        startSyncOnce()
        val report = cycleMutex.withLock {
            var result: SyncReport? = null
            val s = session
            if (s != null) {
                val eng = s.requireEngine()
                try {
                    // runSync runs under both cycleMutex and the engine lock; an Exception is
                    // logged and leaves the report null.
                    synchronized(eng.lock) { result = eng.runSync(false) }
                } catch (e: Exception) { Log.w("XBSYNC", "cycle threw $e") }
            }
            result
        }
        syncing = false
        Log.i("XBSYNC", "cycle($reason) $report")
        startSyncOnce()
        return report
    }
}
