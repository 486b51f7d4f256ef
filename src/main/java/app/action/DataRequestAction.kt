/*
 * Gives one action class two behaviours, chosen by which constructor is used. With no arguments it
 * performs HTTP requests and decodes them with Gson. With a Context it starts InstallActivity for
 * a bundle. For requests, execute hands off to request. request checks the url, runs
 * ViewUtils.executeRequest, reads the body and then maps the status code. A 2xx body is turned
 * into a list of row maps, a Base64 string, an XML map, plain text or parsed JSON, according to
 * formatType. Cancellation is rethrown, and other failures come back as ActionFailure values.
 */
package app.action

import android.content.Context
import android.content.Intent
import android.util.Base64
import cn.dalvovel.xbundleapp.InstallActivity
import cn.dalvovel.xbundleapp.InstallBundleParams
import com.isuper.lib.actionflow.RequestActionParams
import com.google.gson.Gson
import compat.ViewUtils
import org.xml.sax.InputSource
import xmlutil.elementToValue
import java.io.StringReader
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import javax.xml.parsers.DocumentBuilderFactory

/**
 * 两种动作共用一个实现：
 * - kind 0：网络请求（[RequestActionParams]），按 formatType 解析响应体；
 * - kind 1：拉起 bundle 安装页（[InstallBundleParams]）。
 */
class DataRequestAction : BaseAction<ActionParams> {

    /**
     * Set only by the constructors. 0 pairs with RequestActionParams and a Gson target, and 1
     * pairs with InstallBundleParams and a Context target.
     */
    val kind: Int

    /** kind 0 时为 JSON 解析器，kind 1 时为 Context */
    val target: Any

    constructor() : super(RequestActionParams::class.java) {
        kind = 0
        target = Gson()
    }

    constructor(context: Context) : super(InstallBundleParams::class.java) {
        kind = 1
        target = context
    }

    override suspend fun execute(params: ActionParams, context: ActionContext): ActionOutcome {
        when (kind) {
            // The casts rely on params matching the class passed to super by the same constructor.
            0 -> return request(params as RequestActionParams, context)
            else -> {
                val p = params as InstallBundleParams
                val id = p.id
                // A null or empty id fails before any Activity is started.
                if (id.isNullOrEmpty()) return ActionFailure(MissingIdError)
                val ctx = target as Context
                // FLAG_ACTIVITY_NEW_TASK lets the launch work when ctx is not an Activity.
                val intent = Intent(ctx, InstallActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("id", id)
                // A missing version is sent as -1.
                ctx.startActivity(intent.putExtra("version", p.version ?: -1).putExtra("ref", p.ref))
                return ActionResult(null)
            }
        }
    }

    suspend fun request(p: RequestActionParams, context: ActionContext): ActionOutcome {
        // A url that the parser yields as null fails with InvalidParams before any network call.
        val url = ActionValueParser.stringOrNull(p.url) ?: return ActionFailure(InvalidParams("url", "url is empty"))

        try {
            // The URL object is built only as a syntax check and is then thrown away.
            URL(url)
        } catch (e: Throwable) {
            return ActionFailure(InvalidParams("url", "URL 无效: $url"))
        }

        val resp: HttpResponse
        try {
            // The ThreadLocalHolder values are read on whatever thread runs this call.
            resp = ViewUtils.executeRequest(p, context.session(), ThreadLocalHolder.flag.get(), ThreadLocalHolder.tag.get())
        } catch (e: CancellationException) {
            // 取消异常必须透传，不能吞成 ActionFailure
            throw e
        } catch (e: Throwable) {
            // Any other throwable becomes a RequestError, using "request failed" when it has no
            // message.
            return ActionFailure(RequestError(e.message ?: "request failed"))
        }
        // 读字节失败 → 抛 LinkResult → 归一成 ActionFailure
        val bytes: ByteArray
        try {
            // The body is read before the status is checked. A response with no body therefore
            // fails with the body error, even for 4xx or 5xx codes.
            bytes = readBodyBytes(resp.body)
        } catch (e: LinkResult) {
            return ActionFailure(RequestError(e.message ?: e.type))
        }

        return when (resp.code) {
            in 200..299 -> {
                // Matching is case-insensitive, and an absent formatType means "string".
                val formatType = p.formatType?.lowercase() ?: "string"

                // tsv/csv 统一按 UTF-8 解码后解析
                if (formatType == "tsv" || formatType == "csv") {
                    // A comma string or a collection is accepted. Whole numbers drop the fraction
                    // (3.0 gives "3", 2.5 stays "2.5") and nulls are skipped. If no non-empty
                    // names remain, rawColumns is null and every header column is returned.
                    val rawColumns: List<String>? = when (val c = p.columns) {
                        is String -> c.split(',')
                        is Collection<*> -> c.mapNotNull {
                            when (it) {
                                null -> null
                                is String -> it
                                is Number -> { val d = it.toDouble(); if (d == Math.floor(d) && !d.isInfinite()) d.toLong().toString() else d.toString() }
                                else -> it.toString()
                            }
                        }
                        else -> null
                    }?.map { normalizeHeader(it) }?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() }

                    val raw = (bytes.toString(Charsets.UTF_8)).removePrefix("\uFEFF")
                    val rows = mutableListOf<List<String>>()
                    if (formatType == "csv") {
                        var pos = 0
                        val len = raw.length
                        var fields = mutableListOf<String>()
                        val field = StringBuilder()
                        var inQuotes = false
                        // 当前行是否已有内容（空行不产出记录）
                        var rowHasContent = false
                        // 是否位于字段开头（只有字段开头的引号才开启引号模式）
                        var atFieldStart = true
                        // Quote-aware CSV scan. Example: a,"b""c" followed by a newline gives the
                        // fields a and b"c.
                        while (pos < len) {
                            val c = raw[pos]
                            if (inQuotes) {
                                when {
                                    // A doubled quote inside quotes adds one quote and skips both
                                    // characters.
                                    c == '"' && pos + 1 < len && raw[pos + 1] == '"' -> { field.append('"'); pos += 2; continue }
                                    // After the closing quote, any characters up to the next comma
                                    // are appended literally.
                                    c == '"' -> inQuotes = false
                                    else -> field.append(c)
                                }
                            } else {
                                when {
                                    c == '\n' -> {
                                        // Blank lines produce no record. A line holding only ""
                                        // still counts as content and gives one empty field.
                                        if (rowHasContent) {
                                            fields.add(field.toString())
                                            rows.add(fields)
                                        }
                                        fields = mutableListOf()
                                        field.setLength(0)
                                        rowHasContent = false
                                        atFieldStart = true
                                    }
                                    // A CR is dropped only before an LF or at the very end. A lone
                                    // CR inside a line stays in the field.
                                    c == '\r' && (pos + 1 == len || raw[pos + 1] == '\n') -> {}
                                    c == ',' -> { fields.add(field.toString()); field.setLength(0); atFieldStart = true; rowHasContent = true }
                                    // A quote in the middle of a field is treated as an ordinary
                                    // character.
                                    c == '"' && atFieldStart -> { atFieldStart = false; inQuotes = true; rowHasContent = true }
                                    else -> { field.append(c); atFieldStart = false; rowHasContent = true }
                                }
                            }
                            pos++
                        }
                        // Flushes a last row that has no trailing newline. With an unclosed quote,
                        // the rest of the text ends up in this field.
                        if (rowHasContent) {
                            fields.add(field.toString())
                            rows.add(fields)
                        }
                        field.setLength(0)
                    } else {
                        // TSV 按 \n 切行、\t 切列，跳过空行
                        for (bodyLine in raw.split('\n')) {
                            val line = bodyLine.removeSuffix("\r")
                            if (line.isEmpty()) continue
                            // TSV has no quoting, so every tab splits a cell.
                            rows.add(line.split('\t'))
                        }
                    }

                    // An empty body gives an empty list, not null.
                    if (rows.isEmpty()) return ActionResult(emptyList<Any?>())

                    val headers = rows[0].map { normalizeHeader(it) }
                    // With duplicate header names the later column index wins.
                    val headerIndex = headers.withIndex().associate { (i, h) -> h to i }

                    val result = if (rawColumns == null) {
                        rows.drop(1).map { row ->
                            val obj = mutableMapOf<String, Any?>()
                            for ((key, idx) in headerIndex) {
                                // Short rows are padded with "", and cells beyond the header are
                                // dropped.
                                obj[key] = row.getOrElse(idx) { "" }
                            }
                            obj
                        }
                    } else {
                        rows.drop(1).map { row ->
                            val obj = mutableMapOf<String, Any?>()
                            for (key in rawColumns) {
                                val idx = headerIndex[key]
                                // A requested column missing from the header gives "" in every
                                // row. Keys follow the order of rawColumns.
                                obj[key] = if (idx != null) row.getOrElse(idx) { "" } else ""
                            }
                            obj
                        }
                    }
                    ActionResult(result)
                } else if (bytes.isEmpty()) ActionResult(null) else {
                    // 文本格式按响应 charset 解码，gbk / gb2312 分别映射为 GBK / GB18030
                    val charsetName = resp.charset?.takeIf { !it.isBlank() }?.let {
                        when {
                            it.contains("gbk", ignoreCase = true) -> "GBK"
                            it.contains("gb2312", ignoreCase = true) -> "GB18030"
                            else -> it
                        }
                    }
                    // An unknown or illegal charset name falls back to UTF-8 instead of throwing.
                    val charset = runCatching {
                        charsetName?.let { Charset.forName(it) } ?: Charsets.UTF_8
                    }.getOrDefault(Charsets.UTF_8)
                    val bodyText = String(bytes, charset)
                    if (bodyText.isEmpty()) ActionResult(null) else {
                        // The Gson cast is valid only in kind 0, which is the only path that
                        // reaches request.
                        val codec = target as Gson
                        when (formatType) {
                            "base64" -> Base64.encodeToString(bytes, Base64.NO_WRAP)
                            "xml" -> parseXml(bodyText)
                            "string" -> bodyText
                            "json" -> runCatching { codec.fromJson(bodyText, Any::class.java) }.getOrNull()
                            else -> {
                                // 先试 JSON，再试 XML，最后原始字符串兜底
                                runCatching { codec.fromJson(bodyText, Any::class.java) }.getOrNull()
                                    ?: parseXml(bodyText)
                                    ?: bodyText
                            }
                        }.let { ActionResult(it) }
                    }
                }
            }
            // 401 and 403 come before the general 4xx range because when takes the first matching
            // branch.
            401, 403 -> ActionFailure(RequestError("未登录异常 (${resp.code})"))
            in 400..499 -> ActionFailure(RequestError("服务器拒绝请求 (${resp.code})"))
            in 500..599 -> ActionFailure(RequestError("目标服务器故障 (${resp.code})"))
            else -> ActionFailure(RequestError("未知 HTTP 错误: ${resp.code}"))
        }
    }

    companion object {
        /** A csv/tsv header or column name as a key: trimmed, without a byte order mark or surrounding quotes. */
        /** The response body's bytes; a response without a body fails with [LinkResult]. */
        @JvmStatic
        fun readBodyBytes(body: ByteArray?): ByteArray = body ?: throw LinkResult("empty_body", "response has no body")

        /**
         * Example: ` "id" ` becomes id.
         */
        @JvmStatic
        fun normalizeHeader(name: String): String = name.trim().removePrefix("\uFEFF").trim().removeSurrounding("\"").trim()

        /**
         * XML → Map 粗转；根节点名作 key。解析失败或无根节点时返回 null。
         */
        @JvmStatic
        fun parseXml(xml: String): Map<String, Any?>? {
            // Each call builds a new factory, so no parser state is shared between calls.
            val factory = DocumentBuilderFactory.newInstance()
            factory.isNamespaceAware = false
            factory.isIgnoringComments = true
            // Coalescing merges CDATA sections into the surrounding text nodes.
            factory.isCoalescing = true
            // 内容来自远端响应，不解析外部实体
            runCatching { factory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
            // Malformed XML gives null, so the fallback chain in request moves on to the raw
            // string.
            val doc = runCatching {
                factory.newDocumentBuilder().parse(InputSource(StringReader(xml)))
            }.getOrNull() ?: return null
            val root = doc.documentElement ?: return null
            // The result is a single-entry map keyed by the root element's tag name.
            return mapOf(root.tagName to elementToValue(root))
        }
    }
}
