package cn.dalvovel.xbundleapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import app.canvas2.RenderRequest
import app.render.ReactCanvasRuntime
import app.render.ReactCanvasRuntimeConfig
import app.render.SourceContext
import com.google.gson.Gson
import elvinor.ElviNorSdk
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import source.SceneSource

/**
 * The card and banner renderer: draws a widget's or a banner's canvas source through the canvas
 * pipeline (ReactCanvasRuntime documents, ElviNorSdk.render), with the data its flows give. Also
 * holds its JSON codec and the nodeMenu config of baked.json, read once (configLoaded is set
 * before the read, so a failed read stays cached as null).
 */
object BannerRenderer {
    @JvmField
    val gson = Gson()

    @JvmField
    @Volatile
    var configLoaded: Boolean = false

    @JvmField
    @Volatile
    var bannerCache: Map<*, *>? = null

    private val runtimeLock = Mutex()

    /** The data of each widget's last successful render, by ref and params: LOCAL redraws reuse it. */
    private val lastData = ConcurrentHashMap<String, Map<String, Any?>>()

    private fun dataKey(ref: String, params: Map<*, *>?): String = ref + '\u0000' + RuleNormalizer.toJson(params)

    suspend fun ensureRuntime(context: Context) {
        if (ReactCanvasRuntime.runtime != null) return
        runtimeLock.withLock {
            if (ReactCanvasRuntime.runtime == null) {
                ReactCanvasRuntime.configure(context.applicationContext, ReactCanvasRuntimeConfig())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun readJson(file: File): Map<String, Any?>? =
        runCatching { gson.fromJson(file.readText(), Map::class.java) as Map<String, Any?> }.getOrNull()

    private fun fileRef(s: String): String {
        val t = s.trim()
        return if (t.startsWith("@[file://") && t.endsWith("]")) t.removePrefix("@[file://").removeSuffix("]").trim() else s
    }

    /**
     * Lays out one canvas source ("scene" and "cells") with [binds] and draws it at [scale] pixels
     * per scene unit; the hit areas are the visible, hit-testable nodes.
     */
    private suspend fun draw(context: Context, baseDir: File, source: Map<String, Any?>, binds: Map<String, Any?>, scale: Float): RenderedCard {
        ensureRuntime(context)
        val doc = ReactCanvasRuntime.createDocument(SceneSource(source), SourceContext(baseDir, binds))
        val factor = if (scale > 0f) scale else context.resources.displayMetrics.density
        val out = ElviNorSdk.render(
            RenderRequest(doc, ceil(doc.scene.width * factor).toInt(), ceil(doc.scene.height * factor).toInt())
        )
        val hits = out.strategy?.nodes.orEmpty()
            .filter { it.visible && it.hitTestable }
            .map { CanvasHit(it.nodeId, it.visualX, it.visualY, it.visualW, it.visualH, it.click, it.events, it.zIndex) }
        return RenderedCard(out.bitmap, hits, doc.scene.width, doc.scene.height)
    }

    /** The widget's template with its scene (the template's own scene wins). */
    private fun widgetSource(bundle: BundleInfo, widget: Map<String, Any?>): Map<String, Any?>? {
        val template = (widget["template"] as? String)?.takeIf { it.isNotEmpty() } ?: return null
        val source = HashMap(readJson(File(bundle.dir, fileRef(template))) ?: return null)
        val scene = HashMap<String, Any?>()
        (widget["scene"] as? Map<String, Any?>)?.let { scene.putAll(it) }
        (source["scene"] as? Map<String, Any?>)?.let { scene.putAll(it) }
        source["scene"] = scene
        return source
    }

    /** Draws widget [ref] with its default params, [params] over them and [data] over both. */
    private suspend fun drawWidget(context: Context, ref: String, params: Map<String, Any?>?, scale: Float, data: Map<String, Any?>?): RenderedCard? {
        val (bundle, widget) = BundleRegistry.resolveWidget(ref, params.orEmpty()) ?: return null
        val source = widgetSource(bundle, widget) ?: return null
        val binds = HashMap<String, Any?>()
        (widget["defaultParams"] as? Map<String, Any?>)?.let { binds.putAll(it) }
        params?.let { binds.putAll(it) }
        data?.let { binds.putAll(it) }
        return draw(context, bundle.dir, source, binds, scale)
    }

    /** Runs the widget's flows in order, each seeing the outputs of those before; null when one fails. */
    internal suspend fun collect(context: Context, bundleId: String, flows: List<*>?, params: Map<String, Any?>, cache: BundleCache?): Map<String, Any?>? {
        val scope = LinkedHashMap<String, Any?>(params)
        val runner = FlowRunner(context, this)
        val language = Locale.getDefault().toLanguageTag()
        for (dependency in flows.orEmpty()) {
            val flow = ((if (dependency is Map<*, *>) dependency["flow"] else dependency) as? String)?.let(::fileRef) ?: continue
            val flowParams = HashMap<String, Any?>(scope)
            (dependency as? Map<*, *>)?.get("params")?.let { p -> (p as Map<String, Any?>).let { flowParams.putAll(it) } }
            val load: suspend () -> Pair<Map<String, Any?>, Boolean> = { runner.runFlow(bundleId, flow, flowParams) }
            val (values, ok) = cache?.getOrLoad(
                BundleCache.buildCacheKey(bundleId, flow, flowParams, language, BundleRegistry.bundleVersionTag(bundleId)), load
            ) ?: load()
            if (!ok) return null
            for ((key, value) in values) if (key != "@i18n" && key != "@app") scope[key] = value
        }
        return scope
    }

    /**
     * A full render of widget [ref]: its flows run (through [collectedData] when given), then the
     * card is drawn. A failed flow gives Stale when a cached picture exists ([hasCache]), else Failed.
     */
    @JvmStatic
    suspend fun render(
        context: Context, ref: String, params: Map<String, Any?>, scale: Float,
        collectedData: BundleCache?, hasCache: Boolean, session: CredSnapshot,
    ): LiveResult = prepareRender(context, ref, params, hasCache, collectedData, session, scale, null, null, null)

    /**
     * The render's steps: a blocking [state] draws the card blocked; otherwise the flows run with
     * [params] and [extras] and the card is drawn with their data.
     */
    @JvmStatic
    suspend fun prepareRender(
        context: Context?, ref: String?, params: Map<String, Any?>?, hasCache: Boolean,
        collectedData: BundleCache?, session: CredSnapshot?, scale: Float,
        state: TextProvider?, extras: Map<String, Any?>?, lang: String?,
    ): LiveResult {
        val ctx = context!!
        val key = ref!!
        val blocking = state ?: session?.toEffect()
        if (blocking != null) return renderBlocked(ctx, key, params.orEmpty(), scale, blocking, true)
        val (bundle, widget) = BundleRegistry.resolveWidget(key, params.orEmpty())
            ?: return LiveResult(null, FailedState)
        val seed = HashMap<String, Any?>()
        (widget["defaultParams"] as? Map<String, Any?>)?.let { seed.putAll(it) }
        params?.let { seed.putAll(it) }
        extras?.let { seed.putAll(it) }
        lang?.let { seed["lang"] = it }
        val data = collect(ctx, bundle.bundleId, widget["flows"] as? List<*>, seed, collectedData)
            ?: return LiveResult(null, if (hasCache) StaleStatus else FailedState)
        lastData[dataKey(key, params)] = data
        val source = widgetSource(bundle, widget) ?: return LiveResult(null, FailedState)
        return LiveResult(draw(ctx, bundle.dir, source, data, scale), OkResult.INSTANCE)
    }

    /** A redraw without fetching: the data of the last render of this widget, or its params alone. */
    @JvmStatic
    suspend fun renderLocal(context: Context, ref: String, params: Map<String, Any?>, scale: Float): Bitmap? =
        drawWidget(context, ref, params, scale, lastData[dataKey(ref, params)])?.bitmap

    /**
     * The card of a widget that may not fetch ([state]: locked, paused, needs credentials), drawn
     * from what it last showed; [dim] greys it over. No flow runs.
     */
    @JvmStatic
    suspend fun renderBlocked(context: Context, ref: String, params: Map<String, Any?>, scale: Float, state: TextProvider, dim: Boolean): LiveResult {
        val card = drawWidget(context, ref, params, scale, lastData[dataKey(ref, params)])
            ?: return LiveResult(null, state)
        if (!dim) return LiveResult(card, state)
        val bitmap = card.bitmap.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(bitmap).drawColor(Color.argb(110, 0, 0, 0))
        return LiveResult(RenderedCard(bitmap, card.hits, card.sceneW, card.sceneH), state)
    }

    /** A fresh picture of widget [ref] (its flows run), or null when the render fails. */
    @JvmStatic
    suspend fun fetchBitmap(context: Context, ref: String, params: Map<String, Any?>, useCache: Boolean): Bitmap? =
        prepareRender(context, ref, params, useCache, null, null, context.resources.displayMetrics.density, null, null, null).card?.bitmap

    /** The widget as last rendered with these params, redrawn; null when it has not rendered yet. */
    @JvmStatic
    suspend fun renderCanvas(context: Context, ref: String, params: Map<String, Any?>): Bitmap? {
        val data = lastData[dataKey(ref, params)] ?: return null
        return drawWidget(context, ref, params, 0f, data)?.bitmap
    }

    /**
     * The widget drawn with its defaults and preview data (no flow runs), [contentWidthRatio]
     * times the screen density when set; the data of dashboard item [dashId]'s last render is used
     * when there is one.
     */
    @JvmStatic
    suspend fun renderCanvasDefaults(
        context: Context, ref: String, params: Map<String, Any?>,
        contentWidthRatio: Float = 0f, dashId: String? = null,
    ): Bitmap? {
        val (_, widget) = BundleRegistry.resolveWidget(ref, params) ?: return null
        val data = HashMap<String, Any?>()
        (widget["previewData"] as? Map<String, Any?>)?.let { data.putAll(it) }
        (dashId?.let { lastData[dataKey(ref, params)] })?.let { data.putAll(it) }
        val density = context.resources.displayMetrics.density
        return drawWidget(context, ref, params, if (contentWidthRatio > 0f) density * contentWidthRatio else density, data)?.bitmap
    }

    /**
     * Draws a resolved widget entry ([widget]: template, scene, defaultParams, previewData) of a
     * bundle in [dir], reading the template from its [archive] when the folder lacks it, with
     * [data] over the preview data and [lang] bound as "lang".
     */
    @JvmStatic
    suspend fun renderFromActivity(
        context: Context, archive: formconfig.view.ArchiveFile?, widget: Map<String, Any?>, scale: Float,
        data: Map<String, Any?>, lang: String?, dir: File,
    ): Bitmap? {
        val template = (widget["template"] as? String)?.takeIf { it.isNotEmpty() }?.let(::fileRef) ?: return null
        val source = HashMap(readJson(File(dir, template)) ?: runCatching { archive?.readJson(template) }.getOrNull() ?: return null)
        val scene = HashMap<String, Any?>()
        (widget["scene"] as? Map<String, Any?>)?.let { scene.putAll(it) }
        (source["scene"] as? Map<String, Any?>)?.let { scene.putAll(it) }
        source["scene"] = scene
        val binds = HashMap<String, Any?>()
        (widget["defaultParams"] as? Map<String, Any?>)?.let { binds.putAll(it) }
        (widget["previewData"] as? Map<String, Any?>)?.let { binds.putAll(it) }
        binds.putAll(data)
        lang?.let { binds["lang"] = it }
        return draw(context, dir, source, binds, scale).bitmap
    }

    /** The widget [ref] with no params of its own, as [renderCanvasDefaults] draws it. */
    @JvmStatic
    suspend fun renderWithRef(context: Context, ref: String, contentWidthRatio: Float, dashId: String?): Bitmap? =
        renderCanvasDefaults(context, ref, emptyMap(), contentWidthRatio, dashId)

    /**
     * Draws an inline canvas: [cells] laid out in [scene] (the node menu's width and height, also
     * bound) with [data] as binds, at [scale]; [lang] is bound as "lang", the texts of [i18nSources]
     * and [i18n] as "@i18n", and [baseDir] resolves file references (the app's files when null).
     * Null when there are no cells.
     */
    @JvmStatic
    suspend fun renderBitmap(
        context: Context, cells: List<Any?>?, scene: Map<String, Any?>, data: Map<String, Any?>, scale: Float,
        i18n: Map<*, *>?, i18nSources: List<Any?>, lang: Any?, baseDir: File?,
    ): Bitmap? {
        if (cells == null) return null
        val source = HashMap<String, Any?>()
        source["cells"] = cells
        source["scene"] = scene
        val binds = HashMap<String, Any?>(scene)
        binds.putAll(data)
        binds["lang"] = lang
        binds["@i18n"] = I18nUtils.mergeI18nMaps(I18nUtils.getLocale(context), i18nSources + i18n, lang as? String)
        return draw(context, baseDir ?: context.filesDir, source, binds, scale).bitmap
    }

    /**
     * A dashboard card's render at screen density: drawn blocked when [info] (the card's
     * credential and plan state) gates it, else its flows run and it is drawn with their data; a
     * failed flow gives Stale when the card already shows a picture ([live]), else Failed.
     */
    @JvmStatic
    suspend fun renderWidgetDefaults(context: Context, ref: String, params: Map<String, Any?>, live: Boolean, info: CredSnapshot?): LiveResult =
        prepareRender(context, ref, params, live, null, info, context.resources.displayMetrics.density, null, null, null)

    /** The card redrawn at [scale] from the data of its last render, with no fetch; null before its first render. */
    @JvmStatic
    suspend fun loadCached(context: Context, ref: String, params: Map<String, Any?>, scale: Float): RenderedCard? {
        val data = lastData[dataKey(ref, params)] ?: return null
        return drawWidget(context, ref, params, scale, data)
    }

    /** An inline canvas as [renderBitmap] draws it, with its hit areas; null when there are no cells. */
    @JvmStatic
    suspend fun bundleRenderCoroutine(
        context: Context, cells: List<Any?>?, locals: Map<String?, Any?>, data: Map<String, Any?>, scale: Float,
        scene: Map<*, *>?, i18n: List<Any?>, lang: Any?, dir: File?,
    ): RenderedCard? {
        if (cells == null) return null
        val source = hashMapOf<String, Any?>("cells" to cells)
        scene?.let { source["scene"] = it }
        val binds = HashMap<String, Any?>()
        locals.forEach { (k, v) -> if (k != null) binds[k] = v }
        binds.putAll(data)
        binds["lang"] = lang
        binds["@i18n"] = I18nUtils.mergeI18nMaps(I18nUtils.getLocale(context), i18n, lang as? String)
        return draw(context, dir ?: context.filesDir, source, binds, scale)
    }

    /**
     * Runs a flow's [actions] for [host] with [params] as its data (the keys of [spread] spread
     * into it); the flow's data, or null when it fails ([ref] names the flow in the log).
     */
    @JvmStatic
    suspend fun fetchFlowData(actions: List<*>, params: HashMap<String, Any?>, host: app.action.ActionContext, spread: List<*>, ref: String): Any? {
        val configs = gson.fromJson(gson.toJsonTree(actions), Array<com.isuper.lib.actionflow.ActionConfig>::class.java).toList()
        val data = I18nUtils.buildTemplateData(params, null, spread, I18nUtils.getLocale(null), null, null)
        val outcome = app.action.ActionContext.executeFlow(configs, data, 15000, host)
        if (outcome !is app.action.ActionSuccess) android.util.Log.w("XBRENDER", "flow $ref failed: $outcome")
        return (outcome as? app.action.ActionSuccess)?.data
    }

    /**
     * Draws a banner document (its "canvas": an inline source or a "source" file of the bundle,
     * "w"/"h" in dp, "params") with [headers] and [extra] bound over its params, and keeps the
     * picture in BitmapCache for the bundle.
     */
    @JvmStatic
    suspend fun renderBanner(context: Context, bundleId: String, banner: Map<*, *>?, headers: Map<*, *>?, extra: Map<String, Any?>?): Bitmap? {
        val canvas = banner?.get("canvas") as? Map<String, Any?> ?: banner as? Map<String, Any?> ?: return null
        val baseDir = BundleRegistry.findBundle(bundleId)?.dir ?: context.filesDir
        val source = HashMap<String, Any?>(
            when (val s = canvas["source"]) {
                is String -> readJson(File(baseDir, fileRef(s))) ?: return null
                is Map<*, *> -> s as Map<String, Any?>
                else -> canvas
            }
        )
        if (source["scene"] == null) {
            source["scene"] = mapOf("width" to (canvas["w"] ?: 343.0), "height" to (canvas["h"] ?: 120.0))
        }
        val binds = HashMap<String, Any?>()
        (canvas["params"] as? Map<String, Any?>)?.let { binds.putAll(it) }
        headers?.forEach { (k, v) -> binds[k.toString()] = v }
        extra?.let { binds.putAll(it) }
        val bitmap = draw(context, baseDir, source, binds, context.resources.displayMetrics.density).bitmap
        BitmapCache.cacheBitmap(context, bundleId, bitmap)
        return bitmap
    }

    @JvmStatic
    suspend fun renderBanner(context: Context, bundleId: String, headers: Map<*, *>?, extra: Map<String, Any?>?): Bitmap? {
        val bundle = BundleRegistry.findBundle(bundleId) ?: return null
        return renderBanner(context, bundleId, BundleRegistry.readBanner(bundle), headers, extra)
    }

    /**
     * A fresh banner of bundle [bundleId]: its canvas.depends flows run with [params], then it is
     * drawn with their data. The flag is false when a flow failed (the picture is then drawn
     * without their data) or the bundle has no banner.
     */
    @JvmStatic
    suspend fun fetchBanner(context: Context, bundleId: String, params: Map<*, *>?): Pair<Bitmap?, Boolean> {
        val bundle = BundleRegistry.findBundle(bundleId) ?: return null to false
        val banner = BundleRegistry.readBanner(bundle) ?: return null to false
        val canvas = banner["canvas"] as? Map<String, Any?> ?: banner as Map<String, Any?>
        val seed = HashMap<String, Any?>()
        params?.forEach { (k, v) -> seed[k.toString()] = v }
        val data = collect(context, bundleId, canvas["depends"] as? List<*>, seed, null)
        return renderBanner(context, bundleId, banner, null, data ?: seed) to (data != null)
    }
}
