/*
 * Reads and writes `.nbk` backups, which are zip archives whose `backup.json` manifest lists every
 * entry by kind, path and SHA-256. On import, `parseBackup` unpacks the whole zip with
 * `readZipEntries` and checks the manifest. Each listed entry is then hash-checked by
 * `readVerifiedBytes`, parsed by `parseJsonEntry`, and validated per kind into one `BackupData`.
 * Structural or integrity failures throw `BackupException` and abort the whole import, while bad
 * content in a single entry is only recorded in `skipped`. The export helpers build the same JSON
 * shapes from boards and jobs and write zip entries, so the `LEVELS`, `ORIGINS`,
 * `SYSTEM_BUNDLE_IDS` and fixed-layout rules must stay in step on both sides.
 */
package cn.dalvovel.xbundleapp

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object BackupCodec {
    /**
     * Highest manifest schema this code accepts; `parseBackup` rejects any larger number, so a
     * manifest with schema 2 fails and schema 0 or 1 passes.
     */
    private const val SCHEMA = 1
    /**
     * Must equal the manifest's `format` string exactly, or the file is treated as invalid.
     */
    private const val FORMAT = "numable-backup"
    @JvmField val SYSTEM_BUNDLE_IDS = setOf("market", "help")
    /**
     * Manifest items whose kind is missing or outside this set are recorded as "unknown-kind" and
     * ignored.
     */
    val ALLOWED_KINDS = setOf("bundle", "data", "dashboard", "settings", "jobs")

    val GSON_DEFAULT: Gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * Same settings as `GSON_DEFAULT`, but reflective field names are mapped to
     * lower_case_with_underscores, so a field `maxLevel` becomes `max_level`.
     */
    val GSON_NAMING: Gson = GsonBuilder().disableHtmlEscaping().setFieldNamingStrategy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    // jobs 分区的合法取值。
    val LEVELS = setOf("quiet", "normal", "urgent")
    /**
     * Allowed values for a job instance's origin; on import, anything else falls back to
     * "restore".
     */
    val ORIGINS = setOf("action", "manage", "widget", "restore", "install")

    /** 板块 → JSON；仅 fixed 板块写出 `layout` 与条目的 `pos`。 */
    fun boardToJson(board: BoardSummary): JsonObject {
        // Writes one board in the shape that the dashboard branch of `parseBackup` reads back: the
        // id, name, cols and normalized icon, plus an items array.
        val o = JsonObject()
        o.addProperty("id", board.id)
        o.addProperty("name", board.name)
        val cols = board.cols
        o.addProperty("cols", cols)
        o.addProperty("icon", CategoryIcons.normalizeCategory(board.icon))
        // The mode is resolved from the stored cols and layout hint, so the same rule decides both
        // whether `layout` is written and whether positions are kept.
        val fixed = WidgetGridLayout2.resolveMode(cols, board.layout) == "fixed"
        if (fixed) o.addProperty("layout", "fixed")
        val items = JsonArray()
        for (item in board.items) {
            val io = JsonObject()
            io.addProperty("brickId", item.brickId)
            io.addProperty("ref", item.ref)
            val params = JsonObject()
            for ((key, value) in item.params) params.addProperty(key as String, value as String?)
            io.add("params", params)
            // `sort` is written as stored; the importer re-sorts and then renumbers items from 0.
            io.addProperty("sort", item.sort)
            if (fixed) {
                // Only positions that `parsePosition` accepts produce a `pos` object with `c`
                // (column) and `r` (row), so a fixed item with an unparsable position is still
                // written, just without `pos`.
                val pos = WidgetGridLayout2.parsePosition(item.pos)
                if (pos != null) {
                    val po = JsonObject()
                    po.addProperty("c", pos.column)
                    po.addProperty("r", pos.row)
                    io.add("pos", po)
                }
            }
            items.add(io)
        }
        o.add("items", items)
        return o
    }

    /** 取版本串第一个 `.` 之前的整数部分；不是整数则为 0。 */
    @JvmStatic fun parseMajorVersion(s: String?): Int {
        // Trace: "12.3.4" gives head "12" and returns 12; "-3.1" returns -3; "v2.0" fails the
        // pattern and returns 0; "7" has no dot and returns 7. A digit run beyond Int range
        // matches the pattern and reaches `toInt`, which throws NumberFormatException.
        if (s == null) return 0
        val head = s.split(".", limit = 2)[0]
        return if (Regex("^[+-]?\\d+$").matches(head)) head.toInt() else 0
    }

    /**
     * The stamp uses the JVM's default time zone with the pattern yyyyMMdd-HHmm, so names have
     * minute resolution. `Locale.US` keeps the digits ASCII whatever the device language is.
     */
    fun backupFileName(): String =
        "numable-backup-" + SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date()) + ".nbk"

    /**
     * Produces one element of the `instances` array that the jobs branch of `parseBackup`
     * validates on the way back in.
     */
    fun jobInstanceToJson(i: JobStore.JobInstance): JsonObject {
        val o = JsonObject()
        o.addProperty("id", i.id)
        o.addProperty("bundleKey", i.bundleKey)
        o.addProperty("ruleId", i.ruleId)
        o.addProperty("kind", i.kind)
        val params = JsonObject()
        // Keys are sorted so the output is stable across runs; a missing value is written as an
        // empty string rather than JSON null.
        for (key in i.params.keys.sorted()) params.addProperty(key, i.params[key] ?: "")
        o.add("params", params)
        o.addProperty("enabled", i.enabled)
        // A level outside `LEVELS` is omitted rather than written, matching the importer, which
        // turns unknown levels into null.
        i.level?.takeIf { it in LEVELS }?.let { o.addProperty("level", it) }
        // days 仅在非空且全部为合法星期值时写出。
        i.days?.takeIf { it.isNotEmpty() && it.all { d -> d in IntervalSchedule.weekdays } }?.let { days ->
            val arr = JsonArray()
            for (d in days) arr.add(d)
            o.add("days", arr)
        }
        // `createdAt` and `origin` are written without checks; on import, a non-number `createdAt`
        // becomes 0 and an unknown origin becomes "restore".
        o.addProperty("createdAt", i.createdAt)
        o.addProperty("origin", i.origin)
        return o
    }

    /** jobs 分区导出：跳过 kind 为 task 的实例；prefs 按 key 排序。 */
    fun jobsToJson(j: JobSnapshot): JsonObject {
        // Instances of kind "task" are left out here; the importer also accepts only "static" and
        // "dynamic", so such instances never survive a round trip.
        val o = JsonObject()
        val arr = JsonArray()
        j.instances.filter { it.kind != "task" }.sortedWith(KindComparator(1)).forEach { arr.add(jobInstanceToJson(it)) }
        o.add("instances", arr)
        val prefs = JsonObject()
        // `!!` cannot fail, because each key comes from the same map's key set; the sorting keeps
        // the exported order deterministic.
        for (key in j.prefs.keys.sorted()) {
            val po = JsonObject()
            po.addProperty("maxLevel", j.prefs[key]!!.maxLevel)
            po.addProperty("tasksEnabled", j.prefs[key]!!.tasksEnabled)
            prefs.add(key, po)
        }
        o.add("prefs", prefs)
        return o
    }

    /**
     * Returns text only for a JSON string primitive; a missing key, null, number, boolean, object
     * or array all give null. For example, `{"path":5}` yields null for "path".
     */
    fun getStringField(key: String, obj: JsonObject): String? =
        (obj.get(key) as? JsonPrimitive)?.takeIf { it.isString }?.asString

    /**
     * Treats every non-string the same as absent, which lets the callers reject required fields
     * with a single `isEmpty()` test.
     */
    fun getStringOrEmpty(key: String, obj: JsonObject): String = getStringField(key, obj) ?: ""

    /**
     * 去重、合法化板块：跳过空 id 与重复 id，负 cols 归 0，名称缺省"仪表盘"；
     * 条目排序后以下标重写 sort，fixed 板块保留位置，auto 板块不带位置。
     */
    fun normalizeBoards(boards: List<BoardSummary>): ArrayList<BoardSummary> {
        // Holds ids already emitted, so the first board with a given id wins and later duplicates
        // are dropped.
        val seen = HashSet<String>()
        val out = ArrayList<BoardSummary>()
        for (b in boards) {
            if (b.id.isEmpty()) continue
            if (!seen.add(b.id)) continue
            // Cols is clamped before the mode is resolved, so -2 is treated as 0 both in the
            // result and when choosing fixed or auto.
            val cols = if (b.cols < 0) 0 else b.cols
            val fixed = WidgetGridLayout2.resolveMode(cols, b.layout) == "fixed"
            // `DashItem2` takes the new sort value first and the position second; in auto mode the
            // position is forced to null whatever the item carried.
            var items = b.items
                .sortedWith(KindComparator(3))
                .mapIndexed { index, g ->
                    DashItem2(
                        index,
                        if (fixed) WidgetGridLayout2.parsePosition(g.pos) else null,
                        g.brickId,
                        g.ref,
                        g.params
                    )
                }
            out.add(
                BoardSummary(
                    id = b.id,
                    name = b.name.ifEmpty { "仪表盘" },
                    cols = cols,
                    items = items,
                    icon = CategoryIcons.normalizeCategory(b.icon),
                    layout = if (fixed) "fixed" else "auto"
                )
            )
        }
        // The result contains only boards with non-empty, unique ids, in their input order.
        return out
    }

    /**
     * 解析 .nbk 备份：校验清单格式与 schema，逐项校验 sha256 后按 kind 分派；
     * 无法识别或无法解析的项记入 skipped。
     */
    fun parseBackup(bytes: ByteArray): BackupData {
        // Every failure while reading the zip, including the IllegalArgumentException for an
        // archive with no entries, is reported as one INVALID_FILE error.
        val ze = try { readZipEntries(bytes) } catch (e: Exception) { throw BackupException("INVALID_FILE", "not a zip") }
        val manifestBytes = ze["backup.json"] ?: throw BackupException("INVALID_FILE", "no backup.json")
        val manifest = try { JsonParser.parseString(String(manifestBytes, Charsets.UTF_8)).asJsonObject } catch (e: Exception) { throw BackupException("INVALID_FILE", "backup.json not json") }
        // The manifest must carry exactly `FORMAT` and an `items` array; either fault rejects the
        // file before the schema is looked at.
        if (getStringField("format", manifest) != FORMAT || manifest.get("items") !is JsonArray) throw BackupException("INVALID_FILE", "format mismatch")
        // The schema must be a JSON number; the string "1" counts as missing. A fractional 1.5 is
        // truncated by `asInt` to 1 and accepted.
        val schema = (manifest.get("schema") as? JsonPrimitive)?.takeIf { it.isNumber }?.asInt
            ?: throw BackupException("UNSUPPORTED_SCHEMA", "schema missing")
        if (schema > SCHEMA) throw BackupException("UNSUPPORTED_SCHEMA", "schema $schema")
        // `encryption` 存在且非 null 即为加密备份，不支持。
        val encPresent = manifest.has("encryption") && manifest.get("encryption") !is JsonNull
        if (encPresent) throw BackupException("ENCRYPTED_UNSUPPORTED", null)

        // Each accumulator starts empty, so a backup without a given kind still yields empty
        // bundles, data, boards, settings and jobs. `usedEnvelope = false` marks that no jobs
        // entry was read.
        val bundles = mutableListOf<BundleItem>()
        val dataItems = mutableListOf<DataItem>()
        val skipped = ArrayList<SkipRecord>()
        var boardsData: List<BoardSummary> = emptyList()
        var settings = JsonObject()
        var jobsData = JobSnapshot(emptyList(), emptyMap(), usedEnvelope = false)

        // 外包络：通用 kind + path + sha256 逐项校验。
        for (el in manifest.getAsJsonArray("items")) {
            // Non-object elements of `items` are dropped without any skip record.
            val item = el as? JsonObject ?: continue
            val kind = getStringField("kind", item)
            if (kind == null || kind !in ALLOWED_KINDS) {
                skipped.add(SkipRecord(getStringField("path", item), kind, "unknown-kind"))
                continue
            }
            when (kind) {
                "bundle" -> {
                    val bundleId = getStringField("id", item) ?: ""
                    val itemPath = getStringField("path", item)
                    // This check runs before `readVerifiedBytes`, so a system bundle whose bytes
                    // are missing or fail the hash does not abort the import.
                    if (bundleId in SYSTEM_BUNDLE_IDS) { skipped.add(SkipRecord(itemPath, "bundle", "system-bundle")); continue }
                    // A hash mismatch or missing entry throws CORRUPTED and ends the whole import,
                    // unlike bad JSON, which only adds a skip record.
                    val bytes = readVerifiedBytes(ze, item)
                    val metaKey = getStringField("meta", item) ?: throw BackupException("CORRUPTED", "bundle without meta")
                    val metaBytes = ze[metaKey] ?: throw BackupException("CORRUPTED", "missing $metaKey")
                    // Meta bytes are not hash-checked. A meta file that is not valid JSON adds a
                    // "bad-json" record here and then a "bad-meta" record below, so one bad file
                    // yields two records.
                    val meta = parseJsonEntry(skipped, metaBytes, metaKey) as? JsonObject
                    val origin = meta?.let { getStringField("origin", it) }
                    if (meta == null || getStringField("id", meta) != bundleId ||
                        (origin != "authored-local" && origin != "downloaded" && origin != "shared")) {
                        skipped.add(SkipRecord(itemPath, "bundle", "bad-meta")); continue
                    }
                    // `i18n` is kept only when it is a JSON object that converts to a map; any
                    // conversion failure gives null instead of failing the bundle.
                    val i18n = (meta.get("i18n") as? JsonObject)?.let { j -> runCatching { @Suppress("UNCHECKED_CAST") (Gson().fromJson(j, Map::class.java) as Map<String, Any?>) }.getOrNull() }
                    bundles.add(
                        BundleItem(
                            BundleMeta(
                                (meta.get("version") as? JsonPrimitive)?.takeIf { it.isNumber }?.asInt ?: 0,
                                bundleId,
                                origin!!,
                                getStringField("title", meta) ?: bundleId,
                                getStringField("minEngine", meta),
                                i18n,
                            ),
                            getStringField("sha256", item) ?: "", bytes
                        )
                    )
                }
                "dashboard" -> {
                    val bytes = readVerifiedBytes(ze, item)
                    val dashPath = getStringField("path", item) ?: ""
                    // Invalid JSON skips this entry. Only an object with a numeric `v` of at most
                    // 2 is accepted: an array, a missing `v` or a non-object is rejected as v1,
                    // and v3 or higher is rejected as an unsupported schema.
                    val q5 = parseJsonEntry(skipped, bytes, dashPath) ?: continue
                    if (q5 is JsonArray) throw BackupException("nbk_dashboard_v1_unsupported", "dashboard.json is a v1 array")
                    val d: JsonObject = q5 as? JsonObject ?: throw BackupException("nbk_dashboard_v1_unsupported", "dashboard.json not an object")
                    val dv = (d.get("v") as? JsonPrimitive)?.takeIf { it.isNumber }?.asInt ?: throw BackupException("nbk_dashboard_v1_unsupported", "dashboard.json has no v")
                    if (dv > 2) throw BackupException("UNSUPPORTED_SCHEMA", "dashboard v$dv")
                    val seen = HashSet<String>()
                    // `boardsData` is replaced with a new list at this point, so when the manifest
                    // lists several dashboard entries, only the last one's boards are returned.
                    val parsed = ArrayList<BoardSummary>().also { boardsData = it }
                    (d.get("boards") as? JsonArray)?.forEach { bEl ->
                        val bo = bEl as? JsonObject ?: return@forEach
                        val bid = getStringField("id", bo) ?: return@forEach
                        // Boards without a string id, with an empty id or with a repeated id are
                        // dropped without a record, in the same way `normalizeBoards` does it.
                        if (bid.isEmpty() || !seen.add(bid)) return@forEach
                        val bname = getStringField("name", bo)?.takeIf { it.isNotEmpty() } ?: "仪表盘"
                        // cols：数字或数字字符串解析为 Int；缺失/负数/非有限值→0。
                        val colsPrim = bo.get("cols") as? JsonPrimitive
                        val colsD = when {
                            colsPrim == null -> Double.NaN
                            colsPrim.isNumber -> colsPrim.asDouble
                            colsPrim.isString -> colsPrim.asString.trim().toDoubleOrNull() ?: Double.NaN
                            else -> Double.NaN
                        }
                        // Traces: 3 gives 3; "3" gives 3; 2.7 truncates to 2; -1 gives 0; "abc",
                        // true and a missing value all become NaN and then 0.
                        val cols = if (colsD.isFinite() && colsD >= 0.0) colsD.toInt() else 0
                        val icon = CategoryIcons.normalizeCategory(getStringField("icon", bo))
                        val layoutHint = getStringField("layout", bo)
                        val fixed = WidgetGridLayout2.resolveMode(cols, layoutHint) == "fixed"
                        val rawItems = (bo.get("items") as? JsonArray)?.let { arr ->
                            val out = ArrayList<DashItem2>()
                            arr.forEachIndexed { idx, rEl ->
                                val ro = rEl as? JsonObject ?: return@forEachIndexed
                                // Items need string `brickId` and `ref`, and the ref must contain
                                // "/"; any other item is dropped without a record.
                                val brickId = getStringField("brickId", ro) ?: return@forEachIndexed
                                val ref = getStringField("ref", ro) ?: return@forEachIndexed
                                if (!ref.contains("/")) return@forEachIndexed
                                val params = LinkedHashMap<String, String>()
                                (ro.get("params") as? JsonObject)?.entrySet()?.forEach { params[it.key] = paramToString(it.value) }
                                // A missing or non-numeric sort falls back to the item's index in
                                // the raw array, and that index still counts elements that were
                                // dropped.
                                val sort = (ro.get("sort") as? JsonPrimitive)?.takeIf { it.isNumber }?.asInt ?: idx
                                // pos 只认对象，其他形状按 null 处理。
                                val pos = if (fixed) WidgetGridLayout2.parsePosition(ro.get("pos") as? JsonObject) else null
                                out.add(DashItem2(sort, pos, brickId, ref, params))
                            }
                            out
                        }.orEmpty()
                        // 按 sort 稳定排序后，以下标重写 sort。
                        val norm = rawItems
                            .sortedWith(KindComparator(2))
                            .mapIndexed { idx, it -> DashItem2(idx, it.pos, it.brickId, it.ref, it.params) }
                        parsed.add(BoardSummary(id = bid, name = bname, cols = cols, items = norm, icon = icon, layout = if (fixed) "fixed" else "auto"))
                    }
                }
                "data" -> {
                    val bytes = readVerifiedBytes(ze, item)
                    // Any scope other than "widget", including a missing one, is stored as
                    // "bundle".
                    val dataScope = if (getStringField("scope", item) == "widget") "widget" else "bundle"
                    val dataPath = getStringField("path", item) ?: ""
                    val q5 = parseJsonEntry(skipped, bytes, dataPath) ?: continue
                    @Suppress("UNCHECKED_CAST")
                    val map: Map<String, Any?> = if (q5 is JsonObject) {
                        // Gson's untyped map conversion turns JSON numbers into Double, so 5 comes
                        // back as 5.0. A top-level array or primitive yields an empty map, but the
                        // raw bytes are still kept in the `DataItem`.
                        GSON_DEFAULT.fromJson(q5, Map::class.java) as Map<String, Any?>
                    } else emptyMap()
                    dataItems.add(DataItem(dataScope, getStringField("id", item) ?: "", map, bytes))
                }
                "jobs" -> {
                    val bytes = readVerifiedBytes(ze, item)
                    val jobsPath = getStringField("path", item) ?: ""
                    val q5 = parseJsonEntry(skipped, bytes, jobsPath) ?: continue
                    val jd = q5 as? JsonObject
                    // 结构校验：顶层必须是对象；instances 缺省、null 或数组。坏元素逐个跳过；
                    // 结构不对则跳过整个 jobs 分区并记一条。
                    val instancesEl = jd?.get("instances")
                    val shapeOk = instancesEl == null || instancesEl is JsonNull || instancesEl is JsonArray
                    if (jd == null || !shapeOk) { skipped.add(SkipRecord(getStringField("path", item), "jobs", "bad-shape")); continue }
                    val instances = LinkedHashMap<String, JobStore.JobInstance>()
                    (instancesEl as? JsonArray)?.forEach { iEl ->
                        val io = iEl as? JsonObject ?: return@forEach
                        // Id, bundleKey and ruleId must all be non-empty strings, and kind must be
                        // "static" or "dynamic"; an instance failing either test is dropped
                        // without a record.
                        val iid = getStringOrEmpty("id", io)
                        val bKey = getStringOrEmpty("bundleKey", io)
                        val rid = getStringOrEmpty("ruleId", io)
                        if (iid.isEmpty() || bKey.isEmpty() || rid.isEmpty()) return@forEach
                        val kind = getStringOrEmpty("kind", io); if (kind != "static" && kind != "dynamic") return@forEach
                        val params = LinkedHashMap<String, String>()
                        (io.get("params") as? JsonObject)?.entrySet()?.forEach { ent -> (ent.value as? JsonPrimitive)?.takeIf { it.isString }?.let { params[ent.key] = it.asString } }
                        val lvlRaw = getStringOrEmpty("level", io)
                        val level = if (lvlRaw.isEmpty() || lvlRaw !in LEVELS) null else lvlRaw
                        // An empty array gives null days. A single unknown or non-string day
                        // discards the whole list rather than just that entry.
                        val days = (io.get("days") as? JsonArray)?.let { arr ->
                            if (arr.size() == 0) null else {
                                val out = ArrayList<String>(arr.size()); var ok = true
                                for (x in arr) {
                                    val s = (x as? JsonPrimitive)?.takeIf { it.isString }?.asString
                                    if (s == null || s !in IntervalSchedule.weekdays) { ok = false; break }
                                    out.add(s)
                                }
                                if (ok) out else null
                            }
                        }
                        // Defaults for missing or wrongly typed fields: enabled is true, createdAt
                        // is 0, and origin is "restore".
                        val enabled = (io.get("enabled") as? JsonPrimitive)?.takeIf { it.isBoolean }?.asBoolean ?: true
                        val createdAt = (io.get("createdAt") as? JsonPrimitive)?.takeIf { it.isNumber }?.asLong ?: 0L
                        val originRaw = getStringOrEmpty("origin", io)
                        val origin = originRaw.takeIf { it in ORIGINS } ?: "restore"
                        val instance = JobStore.JobInstance(iid, bKey, rid, kind, params, enabled, level, days, createdAt, origin)
                        // A repeated id replaces the earlier instance while keeping the earlier
                        // map position; the values are re-sorted below anyway.
                        instances[instance.id] = instance
                    }
                    val prefs = LinkedHashMap<String, JobStore.JobPackagePrefs>()
                    (jd.get("prefs") as? JsonObject)?.entrySet()?.forEach { (pid, pEl) ->
                        val po = pEl as? JsonObject ?: return@forEach
                        // A missing or unknown maxLevel falls back to "urgent", and tasksEnabled
                        // falls back to true.
                        val ml = getStringField("maxLevel", po); val maxLevel = if (ml == null || ml !in LEVELS) "urgent" else ml
                        val te = (po.get("tasksEnabled") as? JsonPrimitive)?.takeIf { it.isBoolean }?.asBoolean ?: true
                        prefs[pid] = JobStore.JobPackagePrefs(maxLevel, te)
                    }
                    // `usedEnvelope = true` marks that a jobs entry was actually read, which
                    // separates an empty jobs section from an absent one.
                    jobsData = JobSnapshot(instances.values.sortedWith(KindComparator(4)), prefs, usedEnvelope = true)
                }
                "settings" -> {
                    val bytes = readVerifiedBytes(ze, item)
                    val setPath = getStringField("path", item) ?: ""
                    // Invalid JSON or a non-object settings entry leaves an empty object; the
                    // invalid-JSON case also adds a "bad-json" record.
                    settings = parseJsonEntry(skipped, bytes, setPath) as? JsonObject ?: JsonObject()
                }
            }
        }

        // A missing or non-string `createdAt` gives an empty `exportedAt`, and a missing `source`
        // object becomes an empty object passed as `appVersion`.
        val exportedAt = getStringField("createdAt", manifest) ?: ""
        val source = (manifest.get("source") as? JsonObject) ?: JsonObject()
        manifest.get("summary")
        return BackupData(
            exportedAt = exportedAt,
            appVersion = source,
            bundles = bundles,
            dataScopes = dataItems,
            boards = boardsData,
            settings = settings,
            skipped = skipped,
            jobs = jobsData
        )
    }

    private fun paramToString(value: JsonElement): String = when {
        // Traces: JSON null gives "null"; 3.0 gives "3"; 2.5 gives "2.5"; 1e20 fails the
        // below-1e15 test and keeps the number's own text; a boolean gives "true" or "false";
        // objects and arrays give compact JSON.
        value is JsonNull -> "null"
        value is JsonPrimitive -> when {
            value.isString -> value.asString
            // The 1e15 bound keeps whole numbers within the range where a Double to Long
            // conversion is exact; other numbers keep Gson's original number text.
            value.isNumber -> { val d = value.asDouble; if (d == kotlin.math.floor(d) && !d.isInfinite() && kotlin.math.abs(d) < 1e15) d.toLong().toString() else value.asNumber.toString() }
            else -> value.asString
        }
        else -> GSON_DEFAULT.toJson(value)
    }

    fun parseJsonEntry(skipped: ArrayList<SkipRecord>, bytes: ByteArray, path: String): JsonElement? = try {
        // Bytes are decoded as UTF-8. Parse failures are recorded with a null kind and "bad-json",
        // and the null return lets callers `continue` to the next item.
        JsonParser.parseString(String(bytes, Charsets.UTF_8))
    } catch (e: Exception) { skipped.add(SkipRecord(path, null, "bad-json")); null }

    fun readVerifiedBytes(ze: LinkedHashMap<String, ByteArray>, item: JsonObject): ByteArray {
        // A missing path, missing entry or hash mismatch each throws CORRUPTED. The comparison is
        // case-sensitive against lowercase hex, so a missing or uppercase `sha256` also fails.
        val path = getStringField("path", item) ?: throw BackupException("CORRUPTED", "item without path")
        val bytes = ze[path] ?: throw BackupException("CORRUPTED", "missing $path")
        if (sha256Hex(bytes) != getStringField("sha256", item)) throw BackupException("CORRUPTED", "sha256 $path")
        return bytes
    }

    // ─── 导出 ──


    fun writeDeflatedEntry(zip: ZipOutputStream, name: String, bytes: ByteArray) {
        // With DEFLATED, the stream itself fills in the sizes and CRC after the data is written.
        val ze = ZipEntry(name); ze.method = ZipEntry.DEFLATED
        zip.putNextEntry(ze); zip.write(bytes); zip.closeEntry()
    }

    fun writeStoredEntry(zip: ZipOutputStream, name: String, bytes: ByteArray) {
        // STORED entries must have their size, compressed size and CRC set before `putNextEntry`;
        // otherwise ZipOutputStream throws a ZipException.
        val ze = ZipEntry(name)
        ze.method = ZipEntry.STORED
        ze.size = bytes.size.toLong()
        ze.compressedSize = bytes.size.toLong()
        ze.crc = CRC32().apply { update(bytes) }.value
        zip.putNextEntry(ze); zip.write(bytes); zip.closeEntry()
    }

    /** 打包时跳过的条目：标记文件与 `.numable` 目录下的内容。 */
    @JvmStatic fun isSkippedEntry(rel: String): Boolean {
        // The base name is the text after the last "/". "a/.DS_Store" and "x/.numable/y.json" are
        // skipped, while "a/b.origin" is kept because its base is "b.origin".
        val base = rel.substringAfterLast('/', rel)
        return base in setOf(".origin", ".verified", ".revoked", ".DS_Store") || rel.split('/').contains(".numable")
    }

    fun sha256Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * 读出 zip 全部非目录条目；结构损坏时抛异常，没有任何条目时抛 IllegalArgumentException。
     */
    fun readZipEntries(bytes: ByteArray): LinkedHashMap<String, ByteArray> {
        val out = LinkedHashMap<String, ByteArray>()
        var count = 0
        val zin = ZipInputStream(bytes.inputStream())
        zin.use {
            var e = zin.nextEntry
            while (e != null) {
                // Directory entries are counted but not stored, so a zip holding only directories
                // passes the `require` below and returns an empty map. A later entry with the same
                // name overwrites an earlier one.
                count++
                if (!e.isDirectory) out[e.name] = zin.readBytes()
                e = zin.nextEntry
            }
        }
        // Bytes that are not a zip usually give no entries at all, so this `require` is what
        // reports them.
        require(count > 0) { "empty or not a zip" }
        return out
    }

    /** 把目录下的文件按相对路径打包为 zip（跳过标记文件）。 */
    fun zipDirectory(dir: File): ByteArray {
        val baos = ByteArrayOutputStream()
        ZipOutputStream(baos).use { zip ->
            var files = dir.walkTopDown().filter { it.isFile }.toMutableList()
            // Sorting by the slash-separated relative path makes the entry order the same on every
            // platform and every run.
            files.sortBy { it.relativeTo(dir).path.replace(File.separatorChar, '/') }
            for (f in files) {
                val rel = f.relativeTo(dir).path.replace(File.separatorChar, '/')
                if (isSkippedEntry(rel)) continue
                // Only regular files are written, so empty directories do not appear in the
                // archive.
                writeDeflatedEntry(zip, rel, f.readBytes())
            }
        }
        // `use` has already closed the ZipOutputStream at this point, which writes the central
        // directory; reading the buffer inside the block would give an incomplete zip.
        return baos.toByteArray()
    }
}
