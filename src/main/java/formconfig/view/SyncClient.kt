/*
 * Bundles unrelated helpers in one class, where the constructor fixes an integer kind and what the
 * untyped holder and state slots contain. With a Context and device-id source it is a blocking
 * client for the /sync endpoints: every call goes through sendRequest, and parseResponseBody with
 * getStringField and getLongField turn its text into values. With a ModulusField and a coefficient
 * array it is a polynomial whose operations leave it unchanged and return new instances or the
 * field's shared zero. With a BitMatrix it walks lines and searches regions of an image. Other
 * kinds release pooled write locks, guard a map, query work tags, dispatch routes or drive action
 * modes.
 */
package formconfig.view

import alignment.AlignmentFinder
import alignment.AlignmentMark
import com.google.zxing.qrcode.detector.FinderPattern
import android.content.Context
import android.graphics.Bitmap
import android.view.ActionMode
import android.view.Menu
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import cn.dalvovel.xbundleapp.AuthSession
import cn.dalvovel.xbundleapp.ChainedException
import cn.dalvovel.xbundleapp.ChangeRecord
import cn.dalvovel.xbundleapp.CodedException
import cn.dalvovel.xbundleapp.DeviceIdSource
import cn.dalvovel.xbundleapp.DeviceInfo
import cn.dalvovel.xbundleapp.PushRecord
import cn.dalvovel.xbundleapp.SyncState
import cn.dalvovel.xbundleapp.TimedToken
import formconfig.model.ContainerType
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.bumptech.glide.load.resource.bitmap.Downsampler
import delegate.AppDelegate
import delegate.FadeListener
import com.google.zxing.common.detector.WhiteRectangleDetector
import com.google.zxing.common.BitMatrix
import a0.D_2 as RouteSource
import http.HttpResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import androidx.collection.SimpleArrayMap
import androidx.appcompat.view.menu.MenuWrapperICS
import androidx.core.internal.view.SupportMenu
import androidx.appcompat.view.ActionMode as ModeHandle
import options.ClientKey
import owners.MapOwner
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import registry.DefinitionSpec
import registry.RequestQueue
import requests.RouteRequest
import routing.CallbackEntry
import routing.ConfigEntry
import routing.KeyedCallback
import routing.Registry
import app.form.TaskRunnable
import routing.RouteEntry
import routing.RouteHandler
import com.google.zxing.ResultPoint
import com.google.zxing.NotFoundException
import com.google.zxing.ResultPointCallback
import scopes.ScopeResolver
import androidx.room.RoomSQLiteQuery
import cn.dalvovel.xbundleapp.BundleUpdater
import store.StoreEntry
import com.bumptech.glide.util.Preconditions
import com.bumptech.glide.util.ExceptionPassthroughInputStream
import support.Invoker
import tasks.KeyedTask
import telemetry.ClientBuilder
import androidx.core.view.ViewCompat
import app.widget.ViewHelper
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.utils.StopWorkRunnable
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Sync HTTP client: Bearer token, UTF-8 JSON bodies and a refresh-and-retry on 401.
 * Blocking IO (HttpURLConnection); call off the UI thread.
 *
 * Instances also serve other roles; [kind] tells which, and [holder]/[state]
 * hold the state of that role.
 */
class SyncClient : RouteHandler, Downsampler.DecodeCallbacks {
    /**
     * Fixed per constructor. Members cast holder and state to the types their kind stores, so
     * calling a member meant for another kind fails with a cast exception.
     */
    @JvmField
    val kind: Int

    /**
     * For kind 8 this is the Context passed to AuthSession, for kind 4 the ModulusField and for
     * the image kinds the BitMatrix. For kind 14 it is the map of held write locks, and for the
     * default kinds the ReentrantLock that guards state.
     */
    @JvmField
    var holder: Any? = null

    /**
     * For kind 8 this is the DeviceIdSource and for kind 4 the coefficient array, highest degree
     * first. For kind 14 it is the WriteLockPool, and for the default kinds the map that lookup
     * reads and putAllLocked fills.
     */
    @JvmField
    var state: Any? = null

    /**
     * Sets all three slots as given, so the caller must pass the holder and state types that the
     * members of that kind cast to.
     */
    constructor(kind: Int, holder: Any?, state: Any?) {
        this.kind = kind
        this.holder = holder
        this.state = state
    }

    /**
     * Kind 10 keeps the builder and a fixed API name string; the key argument is not stored.
     */
    constructor(builder: ClientBuilder, key: ClientKey) {
        kind = 10
        state = "ClientTelemetry.API"
        holder = builder
    }

    /**
     * Kind 13 collects "name=value" strings from addField in holder, and toString prints them
     * after the target's simple class name.
     */
    constructor(target: Any) {
        kind = 13
        state = target
        holder = ArrayList<String>()
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 14 sets up the lock map and pool that release uses. Every other kind except 12 gets
        // the lock and empty map used by lookup and putAllLocked.
        when (kind) {
            // Kind 12 leaves holder and state null.
            12 -> {
            }
            14 -> {
                holder = HashMap<String, WriteLock>()
                state = WriteLockPool(0)
            }
            else -> {
                holder = ReentrantLock()
                state = HashMap(emptyMap<String, StoreEntry>())
            }
        }
    }

    /**
     * Kind 8 is the sync HTTP client: sendRequest reads the Context and the device id from these
     * two slots.
     */
    constructor(context: Context, deviceIds: DeviceIdSource) {
        kind = 8
        holder = context
        state = deviceIds
    }

    /**
     * Kind 16 pairs an empty map with the owner.
     */
    constructor(owner: MapOwner) {
        kind = 16
        holder = HashMap<Any?, Any?>()
        state = owner
    }

    /** Polynomial over [field]; leading zero coefficients are dropped. */
    constructor(field: ModulusField, coefficients: IntArray) {
        kind = 4
        // An empty array has no degree, so it is rejected with IllegalArgumentException.
        if (coefficients.isEmpty()) {
            throw IllegalArgumentException()
        }
        holder = field
        val length = coefficients.size
        var firstNonZero = 1
        // Index 0 holds the highest-degree coefficient, so trimming skips zeros from the front.
        // For [0, 0, 3, 5], firstNonZero ends at 2 and state becomes [3, 5], which is 3x + 5. An
        // all-zero array collapses to [0].
        if (length > 1 && coefficients[0] == 0) {
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == length) {
                state = intArrayOf(0)
            } else {
                val size = length - firstNonZero
                val trimmed = IntArray(size)
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, size)
                state = trimmed
            }
        } else {
            // Arrays of length one, or arrays that already start non-zero, are stored as is and
            // not copied, so the caller must not change them afterwards.
            state = coefficients
        }
    }

    constructor(database: WorkDatabase_Impl) {
        kind = 0
        holder = database
        // Kind 0 keeps the Room database that tagsFor queries, with an EntityBinder over the same
        // database in state.
        state = EntityBinder(database, 6)
        StatementHolder(database, 20)
    }

    /**
     * Kind 3 is the route handler: handle reads the container type from holder and submits
     * requests to this queue.
     */
    constructor(containerType: ContainerType, queue: RequestQueue) {
        kind = 3
        holder = containerType
        state = queue
    }

    @Throws(NotFoundException::class)
    constructor(image: BitMatrix, kind: Int) {
        this.kind = kind
        // Kind 5 keeps only the image. Other kinds also build a WhiteRectangleDetector, whose
        // constructor may throw NotFoundException, and this constructor passes that exception on.
        when (kind) {
            5 -> holder = image
            else -> {
                holder = image
                state = WhiteRectangleDetector(image)
            }
        }
    }

    /**
     * Kind 1 is used by stopWork, which hands a StopWorkRunnable for this processor to this
     * executor.
     */
    constructor(processor: Processor, workTaskExecutor: TaskHub) {
        kind = 1
        holder = processor
        state = workTaskExecutor
    }

    /**
     * Kind 11 drives action modes: holder supplies the callback, the mode wrapper and the menu
     * cache, and state is the delegate whose views are updated.
     */
    constructor(delegate: AppDelegate, hub: TaskHub) {
        kind = 11
        state = delegate
        holder = hub
    }

    /**
     * Pushes local records to /sync/push and returns one TimedToken per usable result entry.
     * cipher, blob and refs are written only when non-null, so those keys are left out rather than
     * sent as null.
     */
    fun getSelectionPlaceholder(records: List<PushRecord>): List<TimedToken> {
        val body = JsonObject()
        val recs = JsonArray()
        for (rec in records) {
            val o = JsonObject()
            o.addProperty("rid", rec.rid)
            o.addProperty("baseSeq", rec.baseSeq)
            o.addProperty("del", rec.deleted)
            rec.cipher?.let { o.addProperty("cipher", it) }
            rec.blob?.let { o.addProperty("blob", it) }
            rec.refs?.let { refs ->
                val array = JsonArray()
                for (ref in refs) { array.add(ref) }
                o.add("refs", array)
            }
            recs.add(o)
        }
        body.add("records", recs)
        val res = parseResponseBody(sendRequest("POST", "/sync/push", body))
        val results = res.get("results")
        // Result entries that are not objects, or that lack a string rid, are dropped. A missing
        // seq becomes 0, a missing or non-boolean ok becomes false, and a response without a
        // results array yields an empty list.
        val seqs = (results as? JsonArray)?.let { list -> list.asList().mapNotNull { element ->
            val t = element as? JsonObject ?: return@mapNotNull null
            val rid = getStringField("rid", t) ?: return@mapNotNull null
            val ok = ((t.get("ok") as? JsonPrimitive)?.takeIf { it.isBoolean })?.asBoolean ?: false
            TimedToken(getLongField("seq", t) ?: 0L, rid, ok)
        } } ?: emptyList()

        getLongField("seq", res)
        return seqs
    }

    fun putAllLocked(source: app.action.BridgeHandlers) {
        val entries = source.bridgeHandlers
        // The map is only touched while this lock is held, so lookup never sees a putAll half
        // done.
        val lock = holder as ReentrantLock
        lock.lock()
        try {
            (state as HashMap<Any?, Any?>).putAll(entries)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Drops one holder of the write lock for safeKey, and the caller must hold that lock. The
     * bookkeeping runs under this object's monitor. When the count reaches zero, the lock leaves
     * the map and is pooled for reuse unless the pool already has 10.
     */
    fun release(safeKey: String) {
        val writeLock: WriteLock
        synchronized(this) {
            val locks = holder as HashMap<String, WriteLock>
            val found = locks.get(safeKey)
            // A key with no registered lock fails here with an exception instead of at a later
            // cast.
            Preconditions.checkNotNull(found, "Argument must not be null")
            writeLock = found as WriteLock
            val holders = writeLock.holders
            // A count below one means release was called more often than the lock was taken for
            // this key.
            if (holders < 1) {
                throw IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey
                        + ", interestedThreads: " + writeLock.holders)
            }
            writeLock.holders = holders - 1
            if (writeLock.holders == 0) {
                val removed = locks.remove(safeKey)
                // The identity check guards the map: the entry for the key must still be the very
                // lock whose count just dropped.
                if (removed != writeLock) {
                    throw IllegalStateException("Removed the wrong lock, expected to remove: " + writeLock
                            + ", but actually removed: " + removed + ", safeKey: " + safeKey)
                }
                val pool = state as WriteLockPool
                // The pool queue has its own monitor, separate from this object's.
                synchronized(pool.queue) {
                    if (pool.queue.size < 10) {
                        pool.queue.offer(removed)
                    }
                }
            }
        }
        // The per-key lock is unlocked only after leaving the monitor. By then a lock whose count
        // hit zero is already out of the map and may sit in the pool.
        writeLock.lock.unlock()
    }

    /**
     * Makes a blocking HTTP call against BundleUpdater's base URL. A non-null headers object is
     * sent as the JSON request body, and body is sent as octet-stream bytes. isAttribute asks for
     * a 2xx response as raw bytes instead of text, and isAvailable allows one retry on 401. A
     * non-2xx answer ends in CodedException and an IO failure in ChainedException.
     */
    fun sendRequest(
        method: String,
        path: String,
        headers: JsonObject? = null,
        body: ByteArray? = null,
        isAttribute: Boolean = false,
        isAvailable: Boolean = true
    ): HttpResponse {
        val context = holder as Context
        // The token is read on each call, so the 401 retry below uses whatever AuthSession holds
        // at that point.
        val getToken = AuthSession.getJwt(context)
        val response = try {
            val openConnection = URL(BundleUpdater.getBaseUrl() + path).openConnection() as HttpURLConnection
            openConnection.setRequestMethod(method)
            openConnection.setConnectTimeout(8000)
            // Plain text requests without a byte body time out after 15 s without data; binary
            // responses and uploads get 60 s. Connecting is capped at 8 s.
            openConnection.setReadTimeout(if (!isAttribute && body == null) 15000 else 60000)
            openConnection.setRequestProperty("x-engine", "4.0.0")
            if (!getToken.isNullOrEmpty()) {
                openConnection.setRequestProperty("authorization", "Bearer $getToken")
            }

            // The device id header is sent only when the source yields a non-empty string.
            val device = (state as DeviceIdSource).get() as String?
            if (device?.takeIf { it.isNotEmpty() } != null) {
                openConnection.setRequestProperty("x-sync-device", device)
            }
            if (headers != null) {
                openConnection.setDoOutput(true)
                openConnection.setRequestProperty("content-type", "application/json")
            }
            if (body != null) {
                openConnection.setDoOutput(true)
                openConnection.setRequestProperty("content-type", "application/octet-stream")
            }
            try {
                if (headers != null) {
                    openConnection.getOutputStream().use { out ->
                        out.write(headers.toString().toByteArray())
                    }
                }
                if (body != null) {
                    openConnection.getOutputStream().use { out ->
                        out.write(body)
                    }
                }
                // getResponseCode sends the request and waits for the status, so the output above
                // must be written before this call.
                val responseCode = openConnection.getResponseCode()
                if (responseCode in (200..299)) {
                    if (isAttribute) {
                        val bytes = openConnection.getInputStream().use { it.readBytes() }
                        HttpResponse("", responseCode, bytes)
                    } else {
                        val readLine = BufferedReader(InputStreamReader(openConnection.getInputStream(), Charsets.UTF_8), 8192)
                            .use { it.readText() }
                        HttpResponse(readLine, responseCode, null)
                    }
                } else {
                    // Error bodies are read from the error stream, falling back to the input
                    // stream. They are kept as text so the error code can be parsed below.
                    val errorStream = openConnection.getErrorStream() ?: openConnection.getInputStream()
                    val readLine = if (errorStream != null) {
                        BufferedReader(InputStreamReader(errorStream, Charsets.UTF_8), 8192).use { it.readText() }
                    } else {
                        ""
                    }
                    HttpResponse(readLine, responseCode, null)
                }
            } finally {
                // disconnect runs on every path, including failed writes and reads.
                openConnection.disconnect()
            }
        } catch (e: IOException) {
            // Any IOException, including one raised while reading the body, is rethrown as
            // ChainedException with its message, or "network" when it has none.
            throw ChainedException(e.message ?: "network", e)
        }

        if (response.status in 200..299) {
            return response
        }
        // A body that is not a JSON object gives null here instead of an exception. The code then
        // falls back to "http_<status>", for example "http_503".
        val parsedBody = runCatching { com.bumptech.glide.c_2.Q(response.body as String).asJsonObject }.getOrNull()
        val code = (parsedBody?.get("error") as? JsonPrimitive)?.asString ?: "http_${response.status}"
        // A 401 retries once with isAvailable set to false, so a second 401 throws. The retry is
        // skipped when the server reports sync_device_revoked or when the user is no longer signed
        // in.
        if (response.status == 401 && code != "sync_device_revoked" && isAvailable) {
            if (AuthSession.isSignedIn(context)) {
                return sendRequest(method, path, headers, body, isAttribute, false)
            }
        }
        throw CodedException(response.status, code, parsedBody)
    }

    fun deleteDevice(id: String) {
        // The id is URL-encoded into the path. An empty JSON object is sent so the POST carries a
        // JSON body.
        sendRequest("POST", "/sync/devices/" + URLEncoder.encode(id, "UTF-8") + "/delete", JsonObject())
    }

    /** Bresenham walk from one point to another; distance to the end of a white run followed by black. */
    fun runLength(x1: Int, y1: Int, x2: Int, y2: Int): Float {
        // Lines steeper than 45 degrees swap x and y, so x is the major axis and advances one
        // pixel per step. realX and realY swap the coordinates back for image reads.
        val steep = abs(y2 - y1) > abs(x2 - x1)
        val fromX: Int
        val fromY: Int
        val toX: Int
        val toY: Int
        if (steep) {
            fromX = y1
            fromY = x1
            toX = y2
            toY = x2
        } else {
            fromX = x1
            fromY = y1
            toX = x2
            toY = y2
        }
        val dx = abs(toX - fromX)
        val dy = abs(toY - fromY)
        // This is the Bresenham error term: y advances when error turns positive, which keeps the
        // walk within half a pixel of the ideal line.
        var error = -dx / 2
        val xstep = if (fromX < toX) 1 else -1
        val ystep = if (fromY < toY) 1 else -1
        val xLimit = toX + xstep
        var y = fromY
        // state counts colour changes: it is 0 until the first white pixel, 1 until the next black
        // pixel and 2 until the next white pixel. At that third change, the current point and the
        // start point go to d_2.Z.
        var state = 0
        var x = fromX
        while (x != xLimit) {
            val realX = if (steep) y else x
            val realY = if (steep) x else y
            if ((state == 1) == (holder as BitMatrix).get(realX, realY)) {
                if (state == 2) {
                    return com.bumptech.glide.d_2.Z(x, y, fromX, fromY)
                }
                state++
            }
            error += dy
            if (error > 0) {
                // Stops when y would pass toY.
                if (y == toY) break
                y += ystep
                error -= dx
            }
            x += xstep
        }
        // Reaching the end while in the final black run uses the end point. Fewer colour changes
        // give NaN, which callers test for.
        if (state == 2) {
            return com.bumptech.glide.d_2.Z(xLimit, toY, fromX, fromY)
        }
        return Float.NaN
    }

    /**
     * Measures from the start toward (toX, toY), then the same offset in the mirrored direction,
     * clamped to the image. It adds both results and subtracts 1.
     */
    fun runLengthBothWays(fromX: Int, fromY: Int, toX: Int, toY: Int): Float {
        val result = runLength(fromX, fromY, toX, toY)
        // This is the mirrored endpoint; if it leaves the image, the other coordinate shrinks by
        // the same factor. Example: fromX 10 and toX 30 give otherToX -10, so scaleX = 10/20 = 0.5
        // and otherToX becomes 0. With fromY 50 and toY 70, the projected y is 50 - 20*0.5 = 40,
        // which is inside, so the second walk ends at (0, 40).
        var otherToX = fromX - (toX - fromX)
        val image = holder as BitMatrix
        val scaleX: Float
        if (otherToX < 0) {
            scaleX = fromX.toFloat() / (fromX - otherToX)
            otherToX = 0
        } else {
            val width = image.width
            if (otherToX >= width) {
                scaleX = (width - 1 - fromX).toFloat() / (otherToX - fromX)
                otherToX = width - 1
            } else {
                scaleX = 1.0f
            }
        }
        val fromYFloat = fromY.toFloat()
        val projectedY = (fromYFloat - (toY - fromY) * scaleX).toInt()
        val scaleY: Float
        val otherToY: Int
        // If the projected y is still outside the image, the x offset is scaled again by scaleY so
        // the endpoint stays on the mirrored line.
        if (projectedY < 0) {
            scaleY = fromYFloat / (fromY - projectedY)
            otherToY = 0
        } else {
            val height = image.height
            if (projectedY >= height) {
                scaleY = (height - 1 - fromY).toFloat() / (projectedY - fromY)
                otherToY = height - 1
            } else {
                otherToY = projectedY
                scaleY = 1.0f
            }
        }
        return runLength(fromX, fromY, ((otherToX - fromX) * scaleY + fromX).toInt(), otherToY) + result - 1.0f
    }

    fun downloadBlob(id: String): ByteArray {
        // Uses the bytes mode of sendRequest; a 2xx response with no bytes yields an empty array.
        val bytes = sendRequest("GET", "/sync/blob/" + URLEncoder.encode(id, "UTF-8"), isAttribute = true)
            .bytes as ByteArray?
        return bytes ?: ByteArray(0)
    }

    override fun onDecodeComplete(pool: BitmapPool, bitmap: Bitmap?) {
        // If the wrapped stream recorded an exception during decoding, the decoded bitmap goes
        // back to the pool before the exception is rethrown.
        val error = (state as ExceptionPassthroughInputStream).exception
        if (error != null) {
            if (bitmap != null) {
                pool.put(bitmap)
            }
            throw error
        }
    }

    /**
     * Estimates a module size from the runs between two finder patterns, measured from each side.
     * Each measurement is divided by 7, or their sum by 14.
     */
    fun moduleSize(top: FinderPattern, other: FinderPattern): Float {
        val x1 = top.x.toInt()
        val y1 = top.y.toInt()
        val x2 = other.x.toInt()
        val y2 = other.y.toInt()
        val first = runLengthBothWays(x1, y1, x2, y2)
        val second = runLengthBothWays(other.x.toInt(), y2, top.x.toInt(), y1)

        // If one direction gave NaN, the other is used alone; if both did, the result is NaN.
        if (java.lang.Float.isNaN(first)) {
            return second / 7.0f
        } else if (java.lang.Float.isNaN(second)) {
            return first / 7.0f
        }
        return (first + second) / 14.0f
    }

    /**
     * Fetches up to 200 changes after since. Entries that are not objects, or that lack a string
     * rid, are skipped. seq defaults to 0, dev to "" and del to false. next is kept only when it
     * is numeric and is otherwise null.
     */
    fun fetchChanges(since: Long): PairHolder {
        val response = parseResponseBody(sendRequest("GET", "/sync/changes?since=" + since + "&limit=200"))
        val records = response.get("records") as? JsonArray
        val changes = if (records != null) {
            records.asList().mapNotNull { element ->
                val entry = element as? JsonObject ?: return@mapNotNull null
                val rid = getStringField("rid", entry) ?: return@mapNotNull null
                val seq = getLongField("seq", entry) ?: 0L
                val device = getStringField("dev", entry) ?: ""
                val deleted = ((entry.get("del") as? JsonPrimitive)?.takeIf { it.isBoolean })?.asBoolean ?: false
                val cipher = getStringField("cipher", entry)
                val blob = getStringField("blob", entry)
                getLongField("size", entry)
                ChangeRecord(rid, seq, device, deleted, cipher, blob)
            }
        } else {
            emptyList()
        }
        val next = (response.get("next") as? JsonPrimitive)?.takeIf { it.isNumber }?.asLong
        return PairHolder(9, changes, next)
    }

    @Throws(ChainedException::class)
    fun enableSync(keyCheck: String, deviceId: String): String {
        val body = JsonObject()
        body.addProperty("keyCheck", keyCheck)
        body.addProperty("epoch", 1)
        val device = JsonObject()
        device.addProperty("id", deviceId)
        device.addProperty("platform", "android")
        device.addProperty("label", "Android")
        body.add("device", device)
        val token = getStringField("deviceToken", parseResponseBody(sendRequest("POST", "/sync/enable", body)))
        if (token == null) {
            throw ChainedException("no deviceToken", null)
        }
        return token
    }

    /**
     * Evaluates the polynomial at x in the field. An x of 0 returns the constant term and an x of
     * 1 returns the sum of all coefficients. Other values use Horner's rule from the highest
     * degree: [3, 5] at x 2 gives 3*2 + 5 = 11.
     */
    fun evaluateAt(x: Int): Int {
        if (x == 0) {
            return coefficient(0)
        }
        val field = holder as ModulusField
        val coefficients = state as IntArray
        if (x == 1) {
            var result = 0
            for (coefficient in coefficients) {
                result = field.add(result, coefficient)
            }
            return result
        }
        var result = coefficients[0]
        for (i in 1 until coefficients.size) {
            result = field.add(field.multiply(x, result), coefficients[i])
        }
        return result
    }

    @Throws(NotFoundException::class)
    fun findAlignmentInRegion(moduleSize: Float, estX: Int, estY: Int, allowance: Float): AlignmentMark {
        val radius = (allowance * moduleSize).toInt()
        val left = max(0, estX - radius)
        val image = holder as BitMatrix
        val width = min(image.width - 1, estX + radius) - left
        val minSize = 3.0f * moduleSize
        if (width < minSize) {
            throw NotFoundException.getNotFoundInstance()
        }
        val top = max(0, estY - radius)
        val height = min(image.height - 1, estY + radius) - top
        if (height < minSize) {
            throw NotFoundException.getNotFoundInstance()
        }
        val finder = AlignmentFinder(holder as BitMatrix, left, top, width, height, moduleSize, state as ResultPointCallback?)
        val startX = finder.left
        val maxJ = finder.width + startX
        val rows = finder.height
        val middleI = rows / 2 + finder.top
        val counts = IntArray(3)
        // Rows alternate around the middle: with middleI 20 the order is 20, 19, 21, 18, 22.
        for (step in 0 until rows) {
            // Rows are scanned from the middle outwards: 0, +1, -1, +2, -2, ...
            val row = (if ((step and 1) == 0) (step + 1) / 2 else -((step + 1) / 2)) + middleI
            counts[0] = 0
            counts[1] = 0
            counts[2] = 0
            var column = startX
            val finderImage = finder.image
            // Leading white pixels of each row are skipped, so the run counts start at the first
            // black pixel.
            while (column < maxJ && !finderImage.get(column, row)) {
                column++
            }
            var state = 0
            while (column < maxJ) {
                if (finderImage.get(column, row)) {
                    if (state == 1) {
                        counts[1]++
                    } else if (state == 2) {
                        // A black pixel after the third run closes a candidate triple. If
                        // matchesRatio accepts the counts, tryCenter is tried with this row and
                        // column.
                        if (finder.matchesRatio(counts)) {
                            val found = finder.tryCenter(row, column, counts)
                            if (found != null) {
                                return found
                            }
                        }
                        // When no mark is found, the last run becomes the first, this black pixel
                        // starts the second, and scanning continues in state 1, so overlapping
                        // triples are all tested.
                        counts[0] = counts[2]
                        counts[1] = 1
                        counts[2] = 0
                        state = 1
                    } else {
                        state++
                        counts[state]++
                    }
                } else {
                    if (state == 1) {
                        state++
                    }
                    counts[state]++
                }
                column++
            }
            // A triple that ends at the window's right edge gets one last test, with maxJ as its
            // end column.
            if (finder.matchesRatio(counts)) {
                val found = finder.tryCenter(row, maxJ, counts)
                if (found != null) {
                    return found
                }
            }
        }
        // When no row gives a mark, the first candidate the finder remembered is returned, if
        // there is one.
        val candidates = finder.candidates
        if (candidates.isEmpty()) {
            throw NotFoundException.getNotFoundInstance()
        }
        return candidates.get(0) as AlignmentMark
    }

    /**
     * Coefficients are stored highest degree first, so degree 0 is the last element.
     */
    fun coefficient(degree: Int): Int {
        val coefficients = state as IntArray
        return coefficients[coefficients.size - 1 - degree]
    }

    fun degree(): Int {
        return (state as IntArray).size - 1
    }

    override fun onObtainBounds() {
        // The mark limit becomes the buffer's size, under the stream's monitor so the limit is not
        // changed while another thread uses the stream.
        (holder as RecyclableBufferedInputStream).fixMarkLimit()
    }

    /**
     * Returns the distinct tags stored for a work spec id, binding a null id as SQL NULL. The
     * cursor is closed and the query released in finally, even when reading fails.
     */
    fun tagsFor(workSpecId: String?): ArrayList<String?> {
        val query = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1)
        if (workSpecId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, workSpecId)
        }
        val database: WorkDatabase = holder as WorkDatabase_Impl
        // Room rejects this blocking query when it runs inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        val cursor = database.query(query, null)
        return try {
            val list = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            list
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * x must lie in [0, width), and y must lie strictly between 0 and height.
     */
    fun containsPoint(point: ResultPoint): Boolean {
        val x = point.x
        if (x >= 0.0f) {
            val image = holder as BitMatrix
            if (x < image.width) {
                val y = point.y
                if (y > 0.0f && y < image.height) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The constructor trims leading zeros, so only the zero polynomial [0] starts with 0.
     */
    fun isZero(): Boolean {
        return (state as IntArray)[0] == 0
    }

    override fun toString(): String {
        return when (kind) {
            // Prints the highest degree first and skips zero terms. A coefficient of 1 is omitted
            // except for the constant, so [1, 0, 5] prints "x^2 + 5".
            4 -> {
                val builder = StringBuilder(degree() * 8)
                for (degree in degree() downTo 0) {
                    var coefficient = coefficient(degree)
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            builder.append(" - ")
                            coefficient = -coefficient
                        } else if (builder.length > 0) {
                            builder.append(" + ")
                        }
                        if (degree == 0 || coefficient != 1) {
                            builder.append(coefficient)
                        }
                        if (degree != 0) {
                            if (degree == 1) {
                                builder.append('x')
                            } else {
                                builder.append("x^")
                                builder.append(degree)
                            }
                        }
                    }
                }
                builder.toString()
            }
            // Prints the target's simple class name followed by the addField entries, for example
            // "Foo{a=1, b=2}".
            13 -> {
                val builder = StringBuilder(100)
                builder.append(state!!.javaClass.simpleName)
                builder.append('{')
                val fields = holder as ArrayList<String>
                val size = fields.size
                for (i in 0 until size) {
                    builder.append(fields.get(i))
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                builder.append('}').toString()
            }
            else -> super.toString()
        }
    }

    /**
     * A scalar of 0 gives the field's shared zero, and 1 returns this same instance. Otherwise
     * each coefficient is multiplied in the field, and the results form a new polynomial.
     */
    fun multiplyScalar(scalar: Int): SyncClient {
        val field = holder as ModulusField
        if (scalar == 0) {
            return field.zero
        }
        if (scalar == 1) {
            return this
        }
        val coefficients = state as IntArray
        val product = IntArray(coefficients.size)
        for (i in coefficients.indices) {
            product[i] = field.multiply(coefficients[i], scalar)
        }
        return SyncClient(field, product)
    }

    /**
     * Both polynomials must hold the same ModulusField object, since that class compares by
     * identity. Each product coefficient is the field sum of all pairwise products whose indices
     * add up to its index, so [1, 1] times [1, 2] gives [1, 3, 2]. A zero factor returns the
     * field's shared zero.
     */
    fun multiply(other: SyncClient): SyncClient {
        val otherField = other.holder as ModulusField
        val field = holder as ModulusField
        if (field != otherField) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        if (!isZero() && !other.isZero()) {
            val ours = state as IntArray
            val theirs = other.state as IntArray
            val product = IntArray(ours.size + theirs.size - 1)
            for (i in ours.indices) {
                val coefficient = ours[i]
                for (j in theirs.indices) {
                    val index = i + j
                    product[index] = field.add(product[index], field.multiply(coefficient, theirs[j]))
                }
            }
            return SyncClient(field, product)
        }
        return field.zero
    }

    /**
     * A zero operand returns the other operand itself. Otherwise the shorter array is aligned to
     * the low-degree end of the longer one: [1, 2, 3] plus [4, 5] copies the leading 1 and adds
     * the rest, giving [1, 6, 8].
     */
    fun add(other: SyncClient): SyncClient {
        val otherField = other.holder as ModulusField
        val field = holder as ModulusField
        if (field != otherField) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        if (isZero()) {
            return other
        }
        if (other.isZero()) {
            return this
        }
        var larger = state as IntArray
        var smaller = other.state as IntArray
        if (larger.size <= smaller.size) {
            val temp = larger
            larger = smaller
            smaller = temp
        }
        val sum = IntArray(larger.size)
        val lengthDiff = larger.size - smaller.size
        System.arraycopy(larger, 0, sum, 0, lengthDiff)
        for (i in lengthDiff until larger.size) {
            sum[i] = field.add(smaller[i - lengthDiff], larger[i])
        }
        return SyncClient(field, sum)
    }

    fun subtract(other: SyncClient): SyncClient {
        val otherField = other.holder as ModulusField
        if ((holder as ModulusField) != otherField) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        if (other.isZero()) {
            return this
        }
        val coefficients = other.state as IntArray
        val length = coefficients.size
        val negated = IntArray(length)
        for (i in 0 until length) {
            // Negation is modulo 929, and a zero coefficient stays 0: 5 becomes 924 and 0 stays 0.
            // Adding the negated polynomial then gives the difference.
            negated[i] = (929 - coefficients[i]) % 929
        }
        return add(SyncClient(other.holder as ModulusField, negated))
    }

    /**
     * Appends "name=value" using value's toString, so a null value shows as "null".
     */
    fun addField(value: Any?, name: String) {
        val valueText = value.toString()
        val entry = StringBuilder(name.length + 1 + valueText.length).append(name).append("=").append(valueText).toString()
        (holder as ArrayList<String>).add(entry)
    }

    /**
     * Reads under the same lock as putAllLocked, and returns null for unknown names.
     */
    fun lookup(name: String): StoreEntry? {
        val lock = holder as ReentrantLock
        lock.lock()
        try {
            return (state as HashMap<*, *>).get(name) as StoreEntry?
        } finally {
            lock.unlock()
        }
    }

    /**
     * Reads /sync/state into a SyncState, with defaults for missing fields: enabled false, epoch 1
     * and tier "free". Devices that are not objects, or that lack a string id, are dropped.
     * platform defaults to "", createdAt to 0 and revoked to false.
     */
    fun fetchState(): SyncState {
        val state = parseResponseBody(sendRequest("GET", "/sync/state"))
        val usage = state.asMap().get("usage") as JsonObject?
        val devices = state.get("devices") as? JsonArray
        val list: List<DeviceInfo> = if (devices != null) {
            devices.asList().mapNotNull nullTarget@{
                val entry = it as? JsonObject ?: return@nullTarget null
                val id = getStringField("id", entry) ?: return@nullTarget null
                DeviceInfo(
                    id,
                    getStringField("platform", entry) ?: "",
                    getStringField("label", entry),
                    getLongField("createdAt", entry) ?: 0L,
                    getLongField("lastSeen", entry),
                    ((entry.get("revoked") as? JsonPrimitive)?.takeIf { it.isBoolean })?.asBoolean ?: false
                )
            }
        } else {
            emptyList()
        }
        val enabled = ((state.get("enabled") as? JsonPrimitive)?.takeIf { it.isBoolean })?.asBoolean ?: false
        val epochValue = getLongField("epoch", state)
        // epoch is narrowed to Int, and a missing or non-numeric epoch becomes 1.
        val epoch = if (epochValue != null) epochValue.toInt() else 1
        val keyCheck = getStringField("keyCheck", state)
        getLongField("seq", state)
        getLongField("compactSeq", state)
        val retainUntil = getLongField("retainUntil", state)
        val tier = getStringField("tier", state) ?: "free"
        if (usage != null) {
            getLongField("bytes", usage)
        }
        if (usage != null) {
            getLongField("records", usage)
        }
        return SyncState(enabled, epoch, keyCheck, retainUntil, tier, list)
    }

    /**
     * Builds a StopWorkRunnable for the token and reason and hands it to the executor in state.
     */
    fun stopWork(workSpecId: StartStopToken, reason: Int) {
        val task = StopWorkRunnable(holder as Processor, workSpecId, false, reason)
        (state as TaskHub).execute(task)
    }

    /**
     * Counts colour changes along a Bresenham line from one point to the other, with the same
     * steep-line axis swap as runLength. The end pixel itself is never sampled.
     */
    fun countTransitions(from: ResultPoint, to: ResultPoint): Int {
        var fromX = from.x.toInt()
        var fromY = from.y.toInt()
        var toX = to.x.toInt()
        var toY = to.y.toInt()
        val steep = abs(toY - fromY) > abs(toX - fromX)
        if (steep) {
            var temp = fromX
            fromX = fromY
            fromY = temp
            temp = toX
            toX = toY
            toY = temp
        }
        val dx = abs(toX - fromX)
        val dy = abs(toY - fromY)
        var error = -dx / 2
        val ystep = if (fromY < toY) 1 else -1
        val xstep = if (fromX >= toX) -1 else 1
        var transitions = 0
        val image = holder as BitMatrix
        // The start pixel sets the initial colour, so it never counts as a transition by itself.
        var inBlack = image.get(if (steep) fromY else fromX, if (steep) fromX else fromY)
        var x = fromX
        var y = fromY
        while (x != toX) {
            val isBlack = image.get(if (steep) y else x, if (steep) x else y)
            if (isBlack != inBlack) {
                transitions++
                inBlack = isBlack
            }
            error += dy
            if (error > 0) {
                // The walk also stops early when y has reached toY and would step past it.
                if (y == toY) {
                    return transitions
                }
                y += ystep
                error -= dx
            }
            x += xstep
        }
        return transitions
    }

    /**
     * First runs the registry entry for the key, if there is one. A callback entry invokes its
     * target. A config entry builds a definition from its factory and passes it in a "single"
     * DefinitionSpec to c_2.H. Then the source's scope is resolved and a RouteRequest goes to the
     * queue in state.
     */
    override fun handle(from: RouteSource, key: String) {
        when (val entry = Registry.entries.get(key) as RouteEntry?) {
            is CallbackEntry -> Invoker.run(entry.target)
            is ConfigEntry -> {
                val config = entry.config
                val definition = config.factory.create(config.holder, config.state)
                com.bumptech.glide.c_2.H(DefinitionSpec("single", false, definition))
            }
            null -> {
            }
        }
        ScopeResolver.resolve(from, null)
        // The result task, the keyed task and the callback all carry the same key as the request.
        val onResult = TaskRunnable(this, from, key, 0)
        val keyedTask = KeyedTask(2, key)
        val keyedCallback = KeyedCallback(key)
        val containerType = holder as ContainerType
        val request = RouteRequest(from, containerType, onResult, keyedTask, keyedCallback)
        (state as RequestQueue).submit(request)
    }

    /**
     * Tears down an action mode in order. The app callback's onDestroyActionMode runs first with
     * the wrapped mode. Then any pending popup show is removed, the mode view fades to alpha 0,
     * the delegate forgets the mode, and insets and state are refreshed.
     */
    fun finishActionMode(mode: ModeHandle) {
        val hub = holder as TaskHub
        val wrapped = hub.wrap(mode)
        (hub.callback as ActionMode.Callback).onDestroyActionMode(wrapped)
        val delegate = state as AppDelegate
        if (delegate.modePopup != null) {
            delegate.window.decorView.removeCallbacks(delegate.showModePopup)
        }
        if (delegate.modeView != null) {
            // A running fade is cancelled first, so only the new animation and its listener act on
            // the view.
            delegate.fadeAnimation?.cancel()
            val animation = ViewHelper.animate(delegate.modeView)
            animation.alpha(0.0f)
            delegate.fadeAnimation = animation
            animation.setListener(FadeListener(2, this))
        }
        delegate.actionMode = null
        ViewCompat.requestApplyInsets(delegate.subDecor)
        delegate.refreshState()
    }

    /**
     * Requests fresh insets for the sub-decor, then lets the app callback prepare the wrapped mode
     * with a Menu wrapper for menuModel. The callback's result is returned.
     */
    fun prepareActionMode(mode: ModeHandle, menuModel: SupportMenu): Boolean {
        ViewCompat.requestApplyInsets((state as AppDelegate).subDecor)
        val hub = holder as TaskHub
        val wrapped = hub.wrap(mode)
        val menus = hub.menus as SimpleArrayMap<SupportMenu, Menu>
        // The Menu wrapper is cached per SupportMenu, so repeated prepares pass the same Menu.
        var menu = menus.get(menuModel)
        if (menu == null) {
            menu = MenuWrapperICS(hub.context as Context, menuModel)
            menus.put(menuModel, menu)
        }
        return (hub.callback as ActionMode.Callback).onPrepareActionMode(wrapped, menu)
    }

    @Throws(ChainedException::class, UnsupportedEncodingException::class)
    fun fetchPairBox(pairId: String): String {
        // Fetches the stored box for a pairing id; a response without a string box fails with
        // ChainedException.
        val box = getStringField(
            "box",
            parseResponseBody(sendRequest("GET", "/sync/pair/" + URLEncoder.encode(pairId, "UTF-8")))
        )
        if (box == null) {
            throw ChainedException("no box", null)
        }
        return box
    }

    @Throws(UnsupportedEncodingException::class)
    fun postPairBox(pairId: String, box: String) {
        // Uploads box under the encoded pairing id; any non-2xx answer surfaces from sendRequest
        // as CodedException.
        val path = "/sync/pair/" + URLEncoder.encode(pairId, "UTF-8")
        val body = JsonObject()
        body.addProperty("box", box)
        sendRequest("POST", path, body)
    }

    companion object {
        @JvmStatic
        fun stepToward(from: ResultPoint, to: ResultPoint, steps: Int): ResultPoint {
            val toX = to.x
            val fromX = from.x
            val divisor = (steps + 1).toFloat()
            val toY = to.y
            val fromY = from.y
            return ResultPoint(fromX + (toX - fromX) / divisor, fromY + (toY - fromY) / divisor)
        }

        @JvmStatic
        fun getStringField(key: String, json: JsonObject): String? {
            // Returns null unless the key holds a JSON string; numbers and booleans also give
            // null.
            val next = json.get(key)
            val scalar = next as? JsonPrimitive ?: return null
            if (scalar.isString) {
                return scalar.asString
            }
            return null
        }

        @JvmStatic
        fun parseResponseBody(d: HttpResponse): JsonObject {
            // Any failure to read the body as a JSON object becomes ChainedException "bad json"
            // without a cause. That includes a body that is not an object and a missing text body.
            val parsedBodyResult = runCatching { com.bumptech.glide.c_2.Q(d.body as String).asJsonObject }
            if (parsedBodyResult.exceptionOrNull() != null) {
                throw ChainedException("bad json", null)
            }
            return parsedBodyResult.getOrNull() as JsonObject
        }

        @JvmStatic
        fun getLongField(key: String, json: JsonObject): Long? {
            // Returns null unless the key holds a JSON number. asLong truncates fractional values,
            // so 3.7 becomes 3.
            val next = json.get(key)
            val scalar = next as? JsonPrimitive ?: return null
            if (scalar.isNumber) {
                return scalar.asLong
            }
            return null
        }

        @JvmStatic
        fun pushOutward(point: ResultPoint, centerX: Float, centerY: Float): ResultPoint {
            // Moves the point one pixel away from the centre on each axis; a coordinate equal to
            // the centre moves by +1.
            val x = point.x
            val newX = if (x < centerX) x - 1.0f else x + 1.0f
            val y = point.y
            val newY = if (y < centerY) y - 1.0f else y + 1.0f
            return ResultPoint(newX, newY)
        }
    }
}

/** A per-key write lock of the disk cache and how many threads hold or wait for it. */
class WriteLock {
    @JvmField
    val lock: java.util.concurrent.locks.Lock = ReentrantLock()

    /**
     * Changed only under SyncClient's monitor in release. When the count drops to zero, the lock
     * leaves the map.
     */
    @JvmField
    var holders: Int = 0
}

/** Idle write locks kept for reuse; [SyncClient.release] keeps at most 10 of them. */
class WriteLockPool(@Suppress("UNUSED_PARAMETER") unused: Int) {
    /**
     * Guarded in release by its own monitor, separate from the client's.
     */
    @JvmField
    val queue: java.util.ArrayDeque<WriteLock> = java.util.ArrayDeque()
}

/**
 * Arithmetic modulo the prime [modulus] (929 for the polynomials above, see [SyncClient.subtract]);
 * [zero] is the zero polynomial over this field.
 */
class ModulusField(@JvmField val modulus: Int) {
    /**
     * Inputs must already lie in [0, modulus) for the result to stay in range.
     */
    fun add(a: Int, b: Int): Int = (a + b) % modulus

    /**
     * Multiplies in Long so the product cannot overflow Int before reduction: 928 * 928 = 861184,
     * which gives 1 modulo 929.
     */
    fun multiply(a: Int, b: Int): Int = ((a.toLong() * b) % modulus).toInt()

    /**
     * Created once per field on first use and then shared, so every zero result from multiply and
     * multiplyScalar is the same object.
     */
    val zero: SyncClient by lazy { SyncClient(this, intArrayOf(0)) }
}
