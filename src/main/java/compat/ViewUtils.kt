/*
 * Collects unrelated helpers around a small abstract view class. They cover version-dependent view
 * and EdgeEffect calls, focus-search rectangle geometry, Parcel writing with back-patched length
 * headers, charset-sniffing HTML parsing through jsoup, HTTP request assembly, recursive template
 * resolution and map merging, unsigned number parsing, form value checks and an in-layout toast.
 * Most helpers are stateless statics; the exceptions are the companion fields that cache
 * reflection results and system feature lookups, which every instance shares and which are written
 * without synchronization. Some helpers build on others: showToast relies on findToastHost,
 * mergeMaps and toJsonMap copy through deepCopyValue, isBetterFocusCandidate combines beamsOverlap
 * and getDistanceInDirection, and each Parcel writer brackets its payload between
 * beginObjectHeader and finishObjectHeader.
 */
package compat

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.EdgeEffect
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.isuper.lib.actionflow.MultipartItemModel
import com.isuper.lib.actionflow.RequestActionParams
import formconfig.model.CascaderItem
import formconfig.model.ComponentValue
import formconfig.model.MultiValue
import formconfig.model.SingleValue
import app.action.HttpClientFactory
import app.action.HttpRequest
import app.action.MergePolicy
import app.action.RequestBody
import app.action.RequestUtils
import intercept.Interceptor
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.CharArrayReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringReader
import java.io.UncheckedIOException
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Locale
import java.util.UUID
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import app.contentref2.ContentRefRenderer
import app.theme.ThemeTokenResolver
import app.inline.DelayedFadeOrRemove

/**
 * Base type whose instance methods read and write view alpha and view flags, falling back when a
 * platform member is missing; subclasses supply onNotify and may narrow isSupported. The fallback
 * decisions live in companion fields, so one failure switches the behaviour for all instances.
 */
abstract class ViewUtils {
    abstract fun onNotify(p0: String)
    /**
     * Prefers View.transitionAlpha. If that member throws NoSuchMethodError, the shared flag is
     * cleared and this call and every later one set plain alpha instead. Example: the first
     * failing call catches the error and falls through to view.alpha = f, and the next call skips
     * the try entirely.
     */
    open fun setViewAlpha(view: View, f: Float) {
        if (Companion.alphaApiAvailable) {
            try {
                view.transitionAlpha = f
                return
            } catch (noSuchMethodError: NoSuchMethodError) {
                Companion.alphaApiAvailable = false
            }
        }
        view.alpha = f
    }

    /**
     * Writes into View's private mViewFlags by reflection: bits in mask 12 are cleared and then i
     * is ORed in, leaving all other bits as they were. Example: flags 0x4C with i = 8 become (0x4C
     * and not 12) or 8 = 0x48. Any bits of i outside the mask are also set.
     */
    open fun setViewFlags(view: View, i: Int) {
        // The field lookup runs at most once. The fetched flag is set even when the field is
        // missing, so a failed lookup is not retried and later calls do nothing.
        if (!Companion.viewFlagsFetched) {
            try {
                val declaredField = View::class.java.getDeclaredField("mViewFlags")
                Companion.viewFlagsField = declaredField
                declaredField.isAccessible = true
            } catch (unused: NoSuchFieldException) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ")
            }
            Companion.viewFlagsFetched = true
        }
        val field = Companion.viewFlagsField
        if (field != null) {
            try {
                // An IllegalAccessException on read or write is swallowed, leaving the flags
                // unchanged.
                val i2 = field.getInt(view)
                Companion.viewFlagsField!!.setInt(view, i or (i2 and 12.inv()))
            } catch (unused2: IllegalAccessException) {
            }
        }
    }

    /**
     * Default accepts every interceptor; subclasses override it to filter.
     */
    open fun isSupported(p0: Interceptor): Boolean = true

    /**
     * Mirror of setViewAlpha: reads transitionAlpha while the shared flag allows it. On
     * NoSuchMethodError it disables that path for all later calls and returns plain alpha.
     */
    open fun getViewAlpha(view: View): Float {
        return if (Companion.alphaApiAvailable) {
            try {
                view.transitionAlpha
            } catch (noSuchMethodError: NoSuchMethodError) {
                Companion.alphaApiAvailable = false
                view.alpha
            }
        } else view.alpha
    }

    companion object {
        /**
         * Null until isWearOrCnDevice first runs; afterwards it caches the watch feature lookup.
         */
        @JvmField
        var isWatchDevice: Boolean? = null

        /**
         * Null until the first lookup; afterwards it caches whether the cn.google system feature
         * is present, which decides isWearOrCnDevice.
         */
        @JvmField
        var hasCnGoogleFeature: Boolean? = null

        @JvmField
        var cachedFlagC: Boolean? = null

        @JvmField
        var cachedFlagD: Boolean? = null

        /**
         * Starts true and only ever turns false, after transitionAlpha throws NoSuchMethodError.
         */
        @JvmField
        var alphaApiAvailable = true

        /**
         * Cached mViewFlags field, made accessible once; stays null when the lookup failed.
         */
        @JvmField
        var viewFlagsField: Field? = null

        /**
         * Marks that the reflective lookup has been attempted, whether or not it found the field.
         */
        @JvmField
        var viewFlagsFetched = false

        /**
         * On API 31 and later, returns what the platform consumed. Older EdgeEffect only supports
         * onPull, so the whole delta is reported as consumed. Example: pulling 0.2 on API 30
         * returns 0.2.
         */
        @JvmStatic
        fun onPullDistance(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            if (Build.VERSION.SDK_INT >= 31) {
                return effect.onPullDistance(deltaDistance, displacement)
            }
            effect.onPull(deltaDistance, displacement)
            return deltaDistance
        }

        /**
         * Pull distance is only exposed from API 31; below that the effect is treated as
         * unstretched and 0 is returned.
         */
        @JvmStatic
        fun getPullDistance(effect: EdgeEffect): Float {
            return if (Build.VERSION.SDK_INT >= 31) {
                effect.distance
            } else 0.0f
        }

        /**
         * Walks from the view up through its parents looking for a FrameLayout host. The first
         * FrameLayout carrying an Int tag under id 2131230905 becomes the candidate, with
         * Int.MIN_VALUE turned into a null second value. The walk continues; if a FrameLayout
         * further up holds Boolean true under id 2131230903, that layout is returned with the
         * candidate's value. With no candidate the result is null; with a candidate but no marked
         * ancestor, the candidate itself is returned.
         */
        @JvmStatic
        fun findToastHost(view: View?): Pair<View, Any?>? {
            var pair: Pair<View, Any?>? = null
            var current: View? = view
            while (current != null) {
                if (current is FrameLayout) {
                    // The marker tag is only checked once a candidate exists, so a marked layout
                    // below every tagged one is ignored.
                    if (pair != null && current.getTag(2131230903) == true) return Pair(
                        current,
                        pair.second
                    )
                    var tag = current.getTag(2131230905)
                    if (pair == null && tag is Int) {
                        if (tag == Int.MIN_VALUE) tag = null
                        pair = Pair(current, tag)
                    }
                }
                // A parent that is not a View ends the walk.
                current = current.parent as? View
            }
            return pair
        }

        /**
         * Parses HTML bytes with the given jsoup parser while working out the charset. An explicit
         * str is used unless J5.b_2.a returns a result, in which case that result's field a wins.
         * Without a name, a prefix is decoded with defaultCharset and parsed, and meta tags or an
         * XML declaration are searched for a declared charset. The first-pass document is returned
         * only if no other charset was declared and the whole input fit in the prefix; otherwise
         * the stream is rewound and parsed again.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parseHtmlStream(
            byteArrayInputStream: ByteArrayInputStream,
            str: String?,
            m_: org.jsoup.parser.Parser
        ): org.jsoup.nodes.Document {
            // The 32768 mark limit covers the 5119-byte prefix plus the one-byte end probe, so
            // reset() can return to the start.
            val c_ = BufferedInputStream(byteArrayInputStream, 32768)
            var doc: org.jsoup.nodes.Document? = null
            try {
                c_.mark(32768)
                val bArr = ByteArray(5119)
                val byteArrayOutputStream = ByteArrayOutputStream(5119)
                var remaining = 5119
                // Copies at most 5119 bytes. A read that reaches the remaining count writes only
                // that many bytes and stops, and -1 stops early on short input. Example: a
                // 3000-byte stream yields one 3000-byte read, then -1.
                while (true) {
                    val min = Math.min(remaining, 5119)
                    val read = c_.read(bArr, 0, min)
                    if (read == -1) break
                    if (read >= remaining) {
                        byteArrayOutputStream.write(bArr, 0, remaining)
                        break
                    }
                    remaining -= read
                    byteArrayOutputStream.write(bArr, 0, read)
                }
                val byteBuffer = ByteBuffer.wrap(byteArrayOutputStream.toByteArray())
                // True when the prefix already holds the whole input, which lets the first-pass
                // document be kept without a second parse.
                val z = c_.read() == -1
                // Rewinds to the start so the second parse, if any, sees every byte.
                c_.reset()
                val aVar: J5.a_2? = J5.b_2.a(byteBuffer)
                var str2: String? =
                    if (aVar != null) aVar.a else str
                val str3 = J5.b_2.c
                val defaultCharset = J5.b_2.b
                // No charset name is known yet, so it is sniffed from the document itself.
                if (str2 == null) {
                    val firstPass: org.jsoup.nodes.Document = try {
                        val decode = defaultCharset.decode(byteBuffer)
                        if (decode.hasArray()) {
                            m_.parseInput(
                                CharArrayReader(
                                    decode.array(),
                                    decode.arrayOffset(),
                                    decode.limit()
                                ), ""
                            )
                        } else {
                            m_.parseInput(
                                StringReader(decode.toString()),
                                ""
                            )
                        }
                    } catch (e: UncheckedIOException) {
                        // jsoup wraps IO failures in UncheckedIOException; the original
                        // IOException is rethrown to match the declared throws.
                        throw e.cause!!
                    }
                    doc = firstPass
                    var str4: String? = null
                    // Stops at the first meta element that yields a charset. An http-equiv content
                    // value is matched with J5.b_2.a, and the charset attribute is only used when
                    // that gave nothing.
                    val it = firstPass.select("meta[http-equiv=content-type], meta[charset]").iterator()
                    while (true) {
                        if (!it.hasNext()) {
                            break
                        }
                        val next: org.jsoup.nodes.Element = it.next()
                        if (next.hasAttr("http-equiv")) {
                            val c2: String? = next.attr("content")
                            str4 = if (c2 != null) {
                                val matcher = J5.b_2.a.matcher(c2)
                                if (matcher.find()) {
                                    J5.b_2.b(matcher.group(1).trim { ch -> ch <= ' ' }.replace("charset=", ""))
                                } else null
                            } else null
                        }
                        if (str4 == null && next.hasAttr("charset")) {
                            str4 = next.attr("charset")
                        }
                        if (str4 != null) {
                            break
                        }
                    }
                    // With no meta charset, the first child node may carry an XML declaration
                    // whose encoding attribute names the charset.
                    if (str4 == null && firstPass.childNodeSize() > 0) {
                        val next2 = firstPass.childNode(0)
                        // An XML declaration may also arrive parsed as a comment starting with "!" or "?"
                        val c3: org.jsoup.nodes.XmlDeclaration? = if (next2 is org.jsoup.nodes.XmlDeclaration) {
                            next2
                        } else if (next2 is org.jsoup.nodes.Comment) {
                            val data = next2.getData()
                            if (data.length > 1 && (data.startsWith("!") || data.startsWith("?"))) next2.asXmlDeclaration() else null
                        } else {
                            null
                        }
                        if (c3 != null && c3.name()
                                .equals("xml", ignoreCase = true)
                        ) str4 = c3.attr("encoding")
                    }
                    val b2 = J5.b_2.b(str4)
                    // A missing name, or one equal to str3, keeps the first-pass parse only when z
                    // shows that it covered the whole input. A different declared name forces a
                    // reparse after quotes and surrounding whitespace are stripped, e.g.
                    // "'ISO-8859-1'" becomes ISO-8859-1.
                    if (b2 == null || b2.equals(str3, ignoreCase = true)) {
                        if (!z) {
                            doc = null
                        }
                    } else {
                        str2 = b2.trim { ch -> ch <= ' ' }.replace("[\'\"]".toRegex(), "")
                        doc = null
                    }
                } else {
                    // With an explicit charset, an empty name fails validation; otherwise the
                    // bytes are always parsed again with that charset.
                    org.jsoup.helper.Validate.notEmpty(
                        str2,
                        "Must set charset arg to character set of file to parse. Set to null to attempt to detect from HTML"
                    )
                    doc = null
                }
                if (doc == null) {
                    // Falls back to str3 when nothing was found; Charset.forName throws for an
                    // unknown name.
                    if (str2 == null) str2 = str3
                    val bufferedReader = BufferedReader(
                        InputStreamReader(c_, Charset.forName(str2)),
                        32768
                    )
                    try {
                        // When the result's b flag is set, exactly one character is skipped before
                        // parsing; a skip that does not consume it fails validation.
                        if (aVar != null && aVar.b) {
                            org.jsoup.helper.Validate.isTrue(bufferedReader.skip(1L) == 1L)
                        }
                        val parsed: org.jsoup.nodes.Document = try {
                            m_.parseInput(bufferedReader, "")
                        } catch (e2: UncheckedIOException) {
                            throw e2.cause!!
                        }
                        doc = parsed
                        // The output charset follows the one used for reading; if it cannot
                        // encode, the document charset is reset to defaultCharset.
                        val forName: Charset =
                            if (str2 == str3) defaultCharset else Charset.forName(str2)
                        parsed.outputSettings().charset(forName)
                        if (!forName.canEncode()) {
                            parsed.charset(defaultCharset)
                        }
                    } finally {
                        bufferedReader.close()
                    }
                }
            } finally {
                // Closing the buffered stream also closes byteArrayInputStream, on success or
                // failure.
                c_.close()
            }
            // Every branch that clears doc parses again, so doc is set whenever control reaches
            // here.
            return doc!!
        }

        /**
         * Combines an element with a context. An empty context yields the element alone; otherwise
         * standard plus applies, where elements of context replace one with the same key.
         */
        @JvmStatic
        fun plusContext(element: kotlin.coroutines.CoroutineContext.Element, context: kotlin.coroutines.CoroutineContext): kotlin.coroutines.CoroutineContext {
            return if (context !== kotlin.coroutines.EmptyCoroutineContext) element.plus(context) else element
        }

        /**
         * Builds an HttpRequest from action params and runs it on the client chosen by z, passing
         * s1 through to execute. A blank url throws IllegalArgumentException, and a blank method
         * becomes GET before being uppercased. POST with form data gets a hand-built multipart
         * body. Any other case sends params.body encoded in the charset named by the Content-Type
         * header, or no body when it is null or empty.
         */
        @JvmStatic
        suspend fun executeRequest(
            params: RequestActionParams,
            u0_: HttpClientFactory,
            z: Boolean,
            s1: String?
        ): app.action.HttpResponse {
            val url: String? = params.url
            val requestUrl = RequestUtils.nullIfBlank(url) ?: throw IllegalArgumentException("url is empty")
            val method = RequestUtils.nullIfBlank(params.method) ?: "GET"
            val method2 = method.uppercase(Locale.ROOT)
            val method3 = RequestUtils.nullIfBlank(params.method) ?: "GET"
            val upperCase = method3.uppercase(Locale.ROOT)
            val formData: List<MultipartItemModel?> =
                (params.formData).orEmpty()
            val requestBody: RequestBody =
                if (formData.isNotEmpty() && upperCase == "POST") {
                    // A fresh random boundary is made for every request; the same string goes into
                    // each delimiter and into the content type.
                    val str = "Boundary-${UUID.randomUUID()}"
                    val sb = StringBuilder()
                    for (multipartItemModel in formData) {
                        // Items missing a name or data are skipped instead of producing an empty
                        // part; a null item throws NullPointerException.
                        val str2 = multipartItemModel!!.name ?: continue
                        val data = multipartItemModel.data ?: continue
                        sb.append("--")
                        sb.append(str)
                        sb.append("\r\n")
                        val fileName = multipartItemModel.fileName
                        // A blank or missing file name produces a plain field part without a
                        // filename parameter.
                        if (fileName == null || fileName.isBlank()) {
                            sb.append("Content-Disposition: form-data; name=\"")
                            sb.append(str2)
                            sb.append("\"\r\n")
                        } else {
                            sb.append("Content-Disposition: form-data; name=\"")
                            sb.append(str2)
                            sb.append("\"; filename=\"")
                            sb.append(multipartItemModel.fileName)
                            sb.append("\"\r\n")
                        }
                        sb.append("Content-Type: ")
                        sb.append(multipartItemModel.contentType)
                        sb.append("\r\n\r\n")
                        sb.append(data)
                        sb.append("\r\n")
                    }
                    // The closing delimiter adds a trailing "--". The whole body, data strings
                    // included, is encoded as UTF-8 regardless of each part's content type.
                    sb.append("--").append(str).append("--\r\n")
                    RequestBody(
                        sb.toString().toByteArray(Charsets.UTF_8),
                        "multipart/form-data; boundary=$str"
                    )
                } else {
                    val str3 = params.body
                    if (str3 == null || str3.isEmpty()) RequestBody(
                        null,
                        null
                    ) else {
                        // The header key is looked up with the exact case "Content-Type"; without
                        // it the body is treated as UTF-8 JSON text.
                        val str4 = params.header?.get("Content-Type")
                            ?: "application/json; charset=utf-8"
                        val list: List<String> = str4.split(";")
                        // Picks the charset parameter from the header. Example: "text/plain;
                        // charset=gb2312" splits into " charset=gb2312", and the value "gb2312"
                        // maps to GB18030. "gbk" maps to GBK, and a blank or unknown name makes
                        // Charset.forName fail, which falls back to UTF-8.
                        val str5 = list.firstOrNull { it.trim().startsWith("charset=", ignoreCase = true) }
                        val charset: Charset = if (str5 != null) {
                            val it = str5.substringAfter("=", str5).trim()
                            val str6: String? = when {
                                it.isBlank() -> null
                                it.contains("gbk", true) -> "GBK"
                                it.contains("gb2312", true) -> "GB18030"
                                else -> it
                            }
                            runCatching { Charset.forName(str6 ?: it) }.getOrElse { Charsets.UTF_8 }
                        } else {
                            Charsets.UTF_8
                        }
                        val bytes = str3.toByteArray(charset)
                        // The plain body's content type is left null, so only the header map
                        // carries it.
                        RequestBody(bytes, null)
                    }
                }
            // The timeout text is interpreted by RequestUtils.parseTimeout.
            val timeout = RequestUtils.parseTimeout(params.timeout)
            return u0_.getClient(z).execute(
                HttpRequest(
                    requestUrl,
                    method2,
                    params.queryParams,
                    params.header,
                    requestBody.bytes,
                    requestBody.contentType,
                    timeout,
                    params.credential
                ), s1
            )
        }

        /**
         * Renders templates recursively. Strings go through ContentRefRenderer.render, map keys
         * through renderToString and map values recursively, and lists and arrays become lists of
         * resolved elements; other values pass through unchanged. For a string, a null render
         * result becomes "". Example: "@[missing]" rendering to null or "" stays "@[missing]",
         * while "hi" rendering to null becomes "".
         */
        @JvmStatic
        fun resolveTemplateValue(
            valueToResolve: Any?,
            map: Map<*, *>?,
            file: File?
        ): Any? {
            return when (valueToResolve) {
                is String -> {
                    val raw = ContentRefRenderer.render(valueToResolve, map, file)
                    // An unresolved "@[" reference keeps its original text
                    if (!valueToResolve.startsWith("@[") || raw != null && (raw !is String || raw.isNotEmpty())) raw
                        ?: "" else valueToResolve
                }

                is Map<*, *> -> valueToResolve.entries.associateTo(mutableMapOf()) { (k, v) ->
                    ContentRefRenderer.renderToString(
                        k?.toString(),
                        map,
                        file
                    ) to resolveTemplateValue(v, map, file)
                }

                is List<*> -> valueToResolve.map { resolveTemplateValue(it, map, file) }
                is Array<*> -> valueToResolve.map { resolveTemplateValue(it, map, file) }
                else -> valueToResolve
            }
        }

        /**
         * Deep-merges userConfig into target in place. When both the incoming and the existing
         * value are maps, the merge recurses into the existing map. Otherwise firstWriteWins keeps
         * an existing key and any other policy overwrites it. Example: target {a:{x:1}} merged
         * with {a:{y:2}, b:3} gives {a:{x:1,y:2}, b:3}; merging {b:4} afterwards under
         * firstWriteWins leaves b at 3.
         */
        @JvmStatic
        fun mergeMaps(
            target: MutableMap<Any?, Any?>,
            userConfig: Map<*, *>,
            conflictPolicy: MergePolicy
        ) {
            for ((k, v) in userConfig.entries) {
                // Keys must be String or null; any other key type throws ClassCastException.
                val key = k as String?
                val copied = deepCopyValue(v)
                // Copying first means target never shares map or list instances with userConfig.
                // Copied maps are mutable, so later merges can recurse into them.
                val c = copied as? Map<*, *>
                val mutableTarget = target[key] as? MutableMap<Any?, Any?>
                if (c != null && mutableTarget != null) {
                    mergeMaps(mutableTarget, c, conflictPolicy)
                    target[key] = mutableTarget
                    continue
                }
                // Only reached when no recursive merge happened, so nested maps merge under either
                // policy.
                if (conflictPolicy == MergePolicy.firstWriteWins && target.containsKey(key)) {
                    continue
                }
                target[key] = copied
            }
        }

        /**
         * Copies maps into new mutable maps with string keys, dropping null keys, and copies lists
         * and arrays into new lists. Other values, sets included, are returned as the same
         * instance. Example: arrayOf(mapOf(1 to null)) becomes [{"1": null}].
         */
        @JvmStatic
        fun deepCopyValue(obj: Any?): Any? = when (obj) {
            is Map<*, *> -> obj.entries.filter { it.key != null }
                .associateTo(mutableMapOf()) { (k, v) -> k.toString() to deepCopyValue(v) }
            is List<*> -> obj.map { deepCopyValue(it) }
            is Array<*> -> obj.map { deepCopyValue(it) }
            else -> obj
        }

        /**
         * Gap from the source's leading edge to the destination's facing edge along the focus
         * direction (17 left, 33 up, 66 right, 130 down), clamped at 0 when they overlap. Example:
         * moving left with source.left 100 and dest.right 40 gives 60; dest.right 120 gives 0.
         */
        @JvmStatic
        fun getDistanceInDirection(direction: Int, sourceRect: Rect, destRect: Rect): Int =
            max(
                0,
                when (direction) {
                    17 -> sourceRect.left - destRect.right
                    33 -> sourceRect.top - destRect.bottom
                    66 -> destRect.left - sourceRect.right
                    130 -> destRect.top - sourceRect.bottom
                    else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
            )

        /**
         * Offset between the two centres on the axis across the direction: vertical centres for
         * left and right, horizontal centres for up and down. Example: moving right with centres
         * at y 50 and y 80 gives 30. Any other direction throws.
         */
        @JvmStatic
        fun getCenterDistance(direction: Int, sourceRect: Rect, destRect: Rect): Int {
            if (direction == 33 || direction == 130 || direction == 66 || direction == 17) {
                return if (direction == 17 || direction == 66) {
                    abs((sourceRect.top + sourceRect.height() / 2) - (destRect.top + destRect.height() / 2))
                } else {
                    abs((sourceRect.left + sourceRect.width() / 2) - (destRect.left + destRect.width() / 2))
                }
            }
            throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }

        /**
         * Decides whether destRect lies in the given direction from sourceRect. For left, the
         * source must start right of the destination's left edge and either extend past its right
         * edge or lie entirely to its right; the other directions mirror this. Example: source
         * 100..200 and dest 0..50 give true; dest 150..250 gives false.
         */
        @JvmStatic
        fun isCandidateBeyond(direction: Int, sourceRect: Rect, destRect: Rect): Boolean {
            return if (direction == 17) {
                (sourceRect.right > destRect.right || sourceRect.left >= destRect.right) && sourceRect.left > destRect.left
            } else if (direction == 33) {
                (sourceRect.bottom > destRect.bottom || sourceRect.top >= destRect.bottom) && sourceRect.top > destRect.top
            } else if (direction == 66) {
                (sourceRect.left < destRect.left || sourceRect.right <= destRect.left) && sourceRect.right < destRect.right
            } else if (direction == 130) {
                (sourceRect.top < destRect.top || sourceRect.bottom <= destRect.top) && sourceRect.bottom < destRect.bottom
            } else {
                throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Checks whether destRect overlaps the band swept by sourceRect along the direction:
         * vertical ranges for left and right, horizontal ranges for up and down. Edges are
         * inclusive, so rectangles that only touch count as overlapping.
         */
        @JvmStatic
        fun beamsOverlap(direction: Int, sourceRect: Rect, destRect: Rect): Boolean {
            return when (direction) {
                17, 66 -> destRect.bottom >= sourceRect.top && destRect.top <= sourceRect.bottom
                33, 130 -> destRect.right >= sourceRect.left && destRect.left <= sourceRect.right
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Compares two candidates for focus moving in direction. It is true only when bestScoreRow
         * lies in the source's beam and bestScoreColumn does not. In that case the row wins if the
         * column is not fully past the source's leading edge, and wins outright for left and right
         * moves. For up and down moves it wins when its gap is smaller than the column's far-edge
         * distance, floored at 1.
         */
        @JvmStatic
        fun isBetterFocusCandidate(
            direction: Int,
            sourceRect: Rect,
            bestScoreRow: Rect,
            bestScoreColumn: Rect
        ): Boolean {
            val beamsOverlap1 = beamsOverlap(direction, sourceRect, bestScoreRow)
            val beamsOverlap2 = beamsOverlap(direction, sourceRect, bestScoreColumn)
            // The cases where both rectangles overlap the beam, or neither does, return false, so
            // the row is only preferred when it alone is aligned.
            return if (beamsOverlap2 || !beamsOverlap1) {
                false
            } else if ((direction == 17 && sourceRect.left < bestScoreColumn.right) || ((direction == 33 && sourceRect.top < bestScoreColumn.bottom) || ((direction == 66 && sourceRect.right > bestScoreColumn.left) || (direction == 130 && sourceRect.bottom > bestScoreColumn.top)))) {
                true
            } else {
                if (direction != 17 && direction != 66) {
                    val distanceInDirection = getDistanceInDirection(direction, sourceRect, bestScoreRow)
                    val farEdgeDistance: Int = when (direction) {
                        17 -> sourceRect.left - bestScoreColumn.left
                        33 -> sourceRect.top - bestScoreColumn.top
                        66 -> bestScoreColumn.right - sourceRect.right
                        130 -> bestScoreColumn.bottom - sourceRect.bottom
                        else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                    }
                    // Example moving up: source.top 300 and row.bottom 200 give a gap of 100.
                    // Column.top 150 gives a far-edge distance of 150, so the row wins; with
                    // column.top 290 the distance is 10 and the row loses.
                    return distanceInDirection < max(1, farEdgeDistance)
                }
                true
            }
        }

        /**
         * Starts a length-prefixed field: a header int with the upper 16 bits all ones and i in
         * the lower bits, then a 0 placeholder for the length. The returned position, just after
         * the placeholder, must be passed to finishObjectHeader once the payload is written.
         */
        @JvmStatic
        fun beginObjectHeader(out: Parcel, i: Int): Int {
            out.writeInt(-65536 or i)
            out.writeInt(0)
            return out.dataPosition()
        }

        /**
         * Back-patches the length. It seeks 4 bytes before the given start, overwrites the
         * placeholder with the number of payload bytes written since, then returns to the end.
         * Example: start 8 and end 28 write 20 at position 4.
         */
        @JvmStatic
        fun finishObjectHeader(out: Parcel, i: Int) {
            val dataPosition = out.dataPosition()
            out.setDataPosition(i - 4)
            out.writeInt(dataPosition - i)
            out.setDataPosition(dataPosition)
        }

        @JvmStatic
        fun writeString(out: Parcel, i: Int, string: String?) {
            // A null string writes nothing at all, not even a header, so the field is simply
            // absent.
            string ?: return
            val beginObjectHeader = beginObjectHeader(out, i)
            out.writeString(string)
            finishObjectHeader(out, beginObjectHeader)
        }

        @JvmStatic
        fun writeParcelable(out: Parcel, i: Int, parcelable: Parcelable?, i2: Int) {
            // Same null rule as writeString; i2 is passed through as the writeToParcel flags.
            parcelable ?: return
            val beginObjectHeader = beginObjectHeader(out, i)
            parcelable.writeToParcel(out, i2)
            finishObjectHeader(out, beginObjectHeader)
        }

        /**
         * Writes a length-headed block holding the element count. For each element it then writes
         * either 0 for null, or the byte size of that element's data followed by the data.
         */
        @JvmStatic
        fun writeParcelableArray(
            out: Parcel,
            i: Int,
            parcelableArr: Array<Parcelable?>?,
            i2: Int
        ) {
            parcelableArr ?: return
            val beginObjectHeader = beginObjectHeader(out, i)
            val length = parcelableArr.size
            out.writeInt(length)
            for (i3 in 0 until length) {
                val parcelable = parcelableArr[i3]
                if (parcelable == null) {
                    out.writeInt(0)
                } else {
                    val dataPosition = out.dataPosition()
                    // Writes 1 as a placeholder, then seeks back after the element is written and
                    // overwrites it with the element's byte size. Example: an element that writes
                    // 12 bytes leaves 12 there.
                    out.writeInt(1)
                    val dataPosition2 = out.dataPosition()
                    parcelable.writeToParcel(out, i2)
                    val dataPosition3 = out.dataPosition()
                    out.setDataPosition(dataPosition)
                    out.writeInt(dataPosition3 - dataPosition2)
                    out.setDataPosition(dataPosition3)
                }
            }
            finishObjectHeader(out, beginObjectHeader)
        }

        /**
         * Packs two values into one int, with b in the upper 16 bits and i in the lower 16; i must
         * fit in 16 bits or its high bits mix into b's half. Example: i 5 and b 4 give 0x00040005.
         */
        @JvmStatic
        fun writeUnsignedShortPair(out: Parcel, i: Int, b: Int) {
            out.writeInt((b shl 16) or i)
        }

        /**
         * Parses a decimal unsigned 32-bit value. It returns null for empty input, a lone "+", a
         * sign other than a leading "+", any non-digit, or overflow. Digits come from
         * Character.digit with radix 10. Example: "+42" gives 42, "4294967295" gives the maximum,
         * and "4294967296" gives null.
         */
        @JvmStatic
        fun parseUIntOrNull(s1: String): UInt? {
            val length = s1.length
            if (length == 0) {
                return null
            }
            var result = 0
            val first = s1[0]
            var index: Int
            // Any first character below '0' is treated as a sign, and only "+" followed by digits
            // is accepted, so "-1" returns null.
            if (first < '0') {
                index = 1
                if (length == 1 || first != '+') {
                    return null
                }
            } else {
                index = 0
            }
            // Overflow guard for radix 10, refined once it is exceeded
            var limit = 119304647
            while (index < length) {
                val digit = Character.digit(s1[index].code, 10)
                if (digit < 0) {
                    return null
                }
                // Once result passes the initial guard, the guard is replaced by the unsigned
                // maximum divided by 10, and passing that means the next multiply would overflow.
                // Passing the limit again after the refinement returns null at once.
                if (Integer.compareUnsigned(result, limit) > 0) {
                    if (limit != 119304647) {
                        return null
                    }
                    limit = Integer.divideUnsigned(-1, 10)
                    if (Integer.compareUnsigned(result, limit) > 0) {
                        return null
                    }
                }
                val scaled = result * 10
                result = digit + scaled
                // Adding the digit can still wrap past the maximum, and a wrapped sum is smaller
                // than scaled. Example: "4294967296" reaches 429496729 times 10 plus 6, which
                // wraps to 0, so null is returned.
                if (Integer.compareUnsigned(result, scaled) < 0) {
                    return null
                }
                index++
            }
            return result.toUInt()
        }

        /**
         * Same rules as parseUIntOrNull for 64-bit values: only an optional leading "+" and
         * decimal digits are accepted, and anything else or an overflow gives null. Example:
         * "18446744073709551615" parses to the maximum, and one more gives null.
         */
        @JvmStatic
        fun parseULongOrNull(s1: String): ULong? {
            val length = s1.length
            if (length == 0) {
                return null
            }
            var index = 0
            val first = s1[0]
            if (first < '0') {
                index = 1
                if (length == 1 || first != '+') {
                    return null
                }
            }
            val radix = 10L
            var result = 0L
            // Overflow guard for radix 10, refined once it is exceeded
            var limit = 512409557603043100L
            while (index < length) {
                val digit = Character.digit(s1[index].code, 10)
                if (digit < 0) {
                    return null
                }
                if (java.lang.Long.compareUnsigned(result, limit) > 0) {
                    if (limit != 512409557603043100L) {
                        return null
                    }
                    limit = java.lang.Long.divideUnsigned(-1L, radix)
                    if (java.lang.Long.compareUnsigned(result, limit) > 0) {
                        return null
                    }
                }
                val scaled = result * radix
                result = (digit.toLong() and 0xffffffffL) + scaled
                if (java.lang.Long.compareUnsigned(result, scaled) < 0) {
                    return null
                }
                index++
            }
            return result.toULong()
        }

        /**
         * True only for "1" or "true", compared after trimming and ignoring case. Null and
         * anything else, such as "yes" or "0", give false. Example: " TRUE " gives true.
         */
        @JvmStatic
        fun isTrueString(str: String?): Boolean {
            if (str != null) {
                val lowerCase = str.trim().lowercase(Locale.ROOT)
                if (lowerCase == "1" || lowerCase == "true") return true
            }
            return false
        }

        /**
         * A single value counts when it is non-blank, and a multi value when its list is
         * non-empty, even if every entry is blank; null counts as empty. Other ComponentValue
         * subtypes throw NoWhenBranchMatchedException.
         */
        @JvmStatic
        fun hasValue(value: ComponentValue?): Boolean {
            val isNullOrBlank = when (value) {
                is SingleValue -> value.value.isNullOrBlank()
                is MultiValue -> value.values.isEmpty()
                null -> true
                else -> throw NoWhenBranchMatchedException()
            }
            return !isNullOrBlank
        }

        /**
         * Returns trimmed non-empty strings: one element for a non-blank single value, the trimmed
         * non-empty entries of a multi value in order, and an empty list for null. Example: [" a
         * ", "", "b"] gives ["a", "b"]. Other subtypes throw.
         */
        @JvmStatic
        fun valuesOf(value: ComponentValue?): List<String> {
            return when (value) {
                is SingleValue -> {
                    val s = value.value?.trim()?.takeIf { it.isNotEmpty() }
                    if (s != null) listOf(s) else emptyList()
                }

                is MultiValue -> value.values.mapNotNull { it.trim().ifEmpty { null } }
                null -> emptyList()
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Treats content as SVG if the MIME type contains "svg" in any case. Otherwise it checks
         * whether the first 512 bytes, decoded via U4.a_2.c and lowercased, contain "<svg".
         * Shorter arrays are read whole, and an empty array gives false unless the MIME type
         * matches.
         */
        @JvmStatic
        fun isSvg(mime: String?, bytes: ByteArray): Boolean {
            if (mime?.lowercase(Locale.ROOT)?.contains("svg") == true) return true
            val header = String(
                bytes.copyOfRange(0, min(bytes.size, 512)),
                U4.a_2.c
            ).lowercase(Locale.ROOT)
            return header.contains("<svg")
        }

        /**
         * Returns the theme attribute's boolean when it resolves to a boolean type; a missing
         * attribute or any other type returns the default z.
         */
        @JvmStatic
        fun getThemeBoolean(i: Int, context: Context, z: Boolean): Boolean {
            val result = z
            val typedValue: TypedValue? = resolveAttribute2(context, i)
            return if (typedValue?.type == TypedValue.TYPE_INT_BOOLEAN) typedValue.data != 0 else result
        }

        /**
         * Looks up both system features once and caches them in the companion; the result is true
         * only when the cn.google feature is present and the device runs API 30 or later.
         */
        @JvmStatic
        fun isWearOrCnDevice(context: Context): Boolean {
            val packageManager = context.packageManager
            if (isWatchDevice == null) {
                isWatchDevice = packageManager.hasSystemFeature("android.hardware.type.watch")
            }
            if (hasCnGoogleFeature == null) {
                hasCnGoogleFeature = context.packageManager.hasSystemFeature("cn.google")
            }
            return hasCnGoogleFeature == true && (Build.VERSION.SDK_INT >= 30)
        }

        /**
         * The tag is "TRuntime." plus str. Formatting happens only when debug logging is enabled
         * for that tag, so String.format is skipped otherwise.
         */
        @JvmStatic
        fun debugLog(str: String, format: String, arg: Any?) {
            val tag = "TRuntime.".plus(str)
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, String.format(format, arg))
            }
        }

        /**
         * Same tag rule as debugLog; logs msg with the exception's stack trace at error level.
         */
        @JvmStatic
        fun errorLog(str: String, msg: String, e1: Exception) {
            val tag = "TRuntime.".plus(str)
            if (Log.isLoggable(tag, Log.ERROR)) {
                Log.e(tag, msg, e1)
            }
        }

        /**
         * Obtains the WebView support library's provider factory through reflection. On API 28 and
         * later the class loader comes from z0.e.b(). Below that it is taken from the object
         * returned by WebView's hidden static getFactory, and reflection failures there are
         * rethrown as RuntimeException. The static createWebViewProviderFactory result of the glue
         * class is cast to InvocationHandler.
         */
        @JvmStatic
        @Throws(
            ClassNotFoundException::class,
            IllegalAccessException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun createWebViewProviderFactory(): InvocationHandler {
            val loader: ClassLoader? = if (Build.VERSION.SDK_INT >= 28) {
                z0.e.b()
            } else {
                val factory: Any? = try {
                    val declaredMethod: Method = WebView::class.java.getDeclaredMethod("getFactory")
                    declaredMethod.isAccessible = true
                    declaredMethod.invoke(null)
                } catch (e1: NoSuchMethodException) {
                    throw RuntimeException(e1)
                } catch (e1: InvocationTargetException) {
                    throw RuntimeException(e1)
                } catch (e1: IllegalAccessException) {
                    throw RuntimeException(e1)
                }
                factory!!.javaClass.classLoader
            }
            // Passing false to Class.forName defers static initialisation until the invoke call.
            return Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader)
                .getDeclaredMethod("createWebViewProviderFactory").invoke(null) as InvocationHandler
        }

        /**
         * Single-element get: returns this element only when its key matches, otherwise null.
         */
        @JvmStatic
        fun getElement(element: kotlin.coroutines.CoroutineContext.Element, key: kotlin.coroutines.CoroutineContext.Key<*>): kotlin.coroutines.CoroutineContext.Element? {
            return if (element.key != key) null else element
        }

        /**
         * Removing this element's own key leaves an empty context; any other key leaves the
         * element unchanged.
         */
        @JvmStatic
        fun minusKey(element: kotlin.coroutines.CoroutineContext.Element, key: kotlin.coroutines.CoroutineContext.Key<*>): kotlin.coroutines.CoroutineContext {
            return if (element.key == key) kotlin.coroutines.EmptyCoroutineContext else element
        }

        /**
         * Maps a protocol string to okhttp's Protocol. Matching is exact and case-sensitive, and
         * anything unknown throws IOException. Example: "h2" maps to HTTP_2, while "HTTP/1.1"
         * throws.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parseProtocol(s1: String): okhttp3.Protocol {
            return when (s1) {
                "http/1.0" -> okhttp3.Protocol.HTTP_1_0
                "http/1.1" -> okhttp3.Protocol.HTTP_1_1
                "h2_prior_knowledge" -> okhttp3.Protocol.H2_PRIOR_KNOWLEDGE
                "h2" -> okhttp3.Protocol.HTTP_2
                "spdy/3.1" -> okhttp3.Protocol.SPDY_3
                "quic" -> okhttp3.Protocol.QUIC
                else -> throw IOException("Unexpected protocol: $s1")
            }
        }

        /**
         * Returns the wrapper cached in refHolder.b when refHolder.isDelegate confirms it belongs
         * to this database. Otherwise it wraps sqLiteDatabase with m3.b_2.wrap, stores the wrapper
         * and returns it, so a different database replaces the cached wrapper.
         */
        @JvmStatic
        fun getWrappedDb(refHolder: m3.b_2, sqLiteDatabase: SQLiteDatabase): androidx.sqlite.db.SupportSQLiteDatabase {
            var db = refHolder.b
            if (db == null || !refHolder.isDelegate(sqLiteDatabase)) {
                db = m3.b_2.wrap(sqLiteDatabase)
                refHolder.b = db
            }
            return db
        }

        // True unless the byte is a UTF-8 continuation byte (0x80..0xBF)
        @JvmStatic
        fun isNotContinuationByte(b: Byte): Boolean = b > -65

        /**
         * Trims and uppercases a colour string and ensures a leading "#". Three hex digits are
         * expanded by doubling each one, six or eight are kept, and any other length or a non-hex
         * character gives null. Examples: "abc" gives "#AABBCC", " ff00ff " gives "#FF00FF", and
         * "#12345" gives null; null or blank input gives null.
         */
        @JvmStatic
        fun normalizeHexColor(s1: String?): String? {
            if (s1 == null) {
                return null
            }
            var hex = s1.trim().uppercase(Locale.ROOT)
            if (hex.length == 0) {
                return null
            }
            if (!hex.startsWith("#")) {
                hex = "#" + hex
            }
            // removePrefix drops only one "#", so "##FFF" leaves "#FFF", which fails the hex check
            // and returns null.
            val digits = hex.removePrefix("#")
            if (!Regex("^[0-9A-F]+$").matches(digits)) {
                return null
            }
            return when (digits.length) {
                3 -> "#" + digits.map { "" + it + it }.joinToString("")
                6, 8 -> hex
                else -> null
            }
        }

        /**
         * Resolves the attribute, or throws IllegalArgumentException naming the caller's
         * simpleName and the attribute's resource name.
         */
        @JvmStatic
        fun getThemeValueOrThrow(i: Int, context: Context, simpleName: String): TypedValue {
            return resolveAttribute2(context, i) ?: throw IllegalArgumentException(
                java.lang.String.format(
                    "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    simpleName,
                    context.resources.getResourceName(i)
                )
            )
        }

        /**
         * Resolves i in the context theme, following references; returns null when the theme does
         * not define it.
         */
        @JvmStatic
        fun resolveAttribute2(context: Context, i: Int): TypedValue? {
            val typedValue = TypedValue()
            return if (context.theme.resolveAttribute(i, typedValue, true)) typedValue else null
        }

        /**
         * Shows message as a rounded TextView inside the host found by findToastHost, or as a
         * system Toast when no host exists; blank messages show nothing. Any previous view tagged
         * "fc_toast" in that host is cancelled and removed first, so repeated calls replace the
         * toast instead of stacking. Sizes are dp values multiplied by the display density.
         */
        @JvmStatic
        fun showToast(anchor: View, message: String) {
            if (message.isBlank()) return
            val toastHost = findToastHost(anchor) ?: run {
                Toast.makeText(anchor.context, message, Toast.LENGTH_SHORT).show()
                return
            }
            val frameLayout2 = toastHost.first as FrameLayout
            // findViewWithTag searches the host itself and all its descendants.
            val existing = frameLayout2.findViewWithTag<View?>("fc_toast")
            if (existing != null) {
                existing.animate().cancel()
                frameLayout2.removeView(existing)
            }
            val context = frameLayout2.context
            val f = context.resources.displayMetrics.density
            // An explicit dark override from ThemeTokenResolver wins; otherwise the
            // configuration's night-mode bits decide. Each mode pairs a background colour with an
            // opacity: 0.96 when dark, 0.78 when light.
            val current_: Boolean? = ThemeTokenResolver.darkOverride
            val pair: Pair<Int, Float> = if (current_ != null) {
                if (current_) {
                    Pair(-12959925, 0.96f)
                } else {
                    Pair(-16777216, 0.78f)
                }
            } else if ((context.resources.configuration.uiMode and 48) == 32) {
                Pair(-12959925, 0.96f)
            } else {
                Pair(-16777216, 0.78f)
            }

            // The opacity replaces the colour's alpha byte. Example: 0.78 times 255 is 198.9,
            // which rounds to 199, so the top byte becomes 199 and the RGB bytes come from
            // pair.first.
            val color = ((pair.second * 255).roundToInt() shl 24) or (pair.first and 0x00FFFFFF)
            val textView = TextView(context).apply {
                this.tag = "fc_toast"; text = message; setTextColor(-1); textSize = 14f
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL); gravity = Gravity.CENTER
                val h = (16f * f).toInt(); val v = (10f * f).toInt()
                setPadding(h, v, h, v); minWidth = (60f * f).toInt()
                // The maximum width is the host width less 80dp, floored at 120dp. A host that is
                // not yet laid out has width 0, so the cap becomes 120dp.
                val maxW = frameLayout2.width - (80f * f).toInt()
                setMaxWidth(if (maxW < (120f * f).toInt()) (120f * f).toInt() else maxW)
                background = GradientDrawable().apply { cornerRadius = 10f * f; setColor(color) }
                elevation = 6f * f; isClickable = false; importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                // Starts invisible at 80% scale; the animation below brings it to full opacity and
                // size over 300 ms before handing off to DelayedFadeOrRemove.
                layoutParams =
                    FrameLayout.LayoutParams(-2, -2, Gravity.CENTER); alpha = 0f; scaleX =
                    0.8f; scaleY = 0.8f
            }
            frameLayout2.addView(textView)
            textView.announceForAccessibility(message)
            textView.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(300)
                .withEndAction(DelayedFadeOrRemove(textView, 0))
                .start()
        }

        /**
         * Copies a map into an insertion-ordered map with String keys. Each value is deep-copied
         * through deepCopyValue, and entries whose value is null are dropped. A null or non-String
         * key throws. Example: {"a": 1, "b": null} gives {"a": 1}.
         */
        @JvmStatic
        fun toJsonMap(source: Map<*, *>): LinkedHashMap<String, Any> {
            val output = LinkedHashMap<String, Any>()
            for ((keyObj, valueObj) in source) {
                val key = keyObj as String
                valueObj ?: continue
                val valueCopy = deepCopyValue(valueObj) as Any
                output[key] = valueCopy
            }
            return output
        }

        /**
         * Indexes a cascader tree by value in depth-first pre-order: each item is stored before
         * its children, and a later item with the same value replaces an earlier one. Null
         * children are treated as no children.
         */
        @JvmStatic
        fun flattenInto(index: LinkedHashMap<Any?, Any?>, items: List<CascaderItem>) {
            for (item in items) {
                index[item.value] = item
                flattenInto(index, item.children.orEmpty())
            }
        }
    }
}
