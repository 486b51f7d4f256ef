/*
 * Holds the process-wide runtime settings and turns scene source maps into Document2 objects.
 * configure must succeed once before the runtime is set; it builds the image resolver and
 * initialization options and hands them to ElviNorSdk only if that SDK has no cached instance.
 * createDocument does not read that state: it merges binding values, resolves the scene size and
 * flags, and resolves the cells through CanvasSourceParser.
 */
package app.render

import svg.SvgRasterizer
import runtime.ArcSettings
import android.content.Context
import app.canvas.CanvasSourceParser
import app.canvas2.Document2
import app.canvas2.InitializeOptions
import app.canvas2.Scene
import app.contentref2.ContentRefException
import kotlin.NoWhenBranchMatchedException
import formconfig.view.FormViews.resolveValueWithFile as resolveValue
import images.DefaultImageResolver
import kotlinx.coroutines.runBlocking
import util.DensityUtils
import resolve.ValueResolver
import scene.SceneCell
import source.SceneSource
import elvinor.ElviNorSdk

object ReactCanvasRuntime {
  /**
   * Assigned only at the end of a successful configure; while it is non-null, further configure
   * calls throw.
   */
  var runtime: ArcSettings? = null

  /** Default rasterizer used when the config supplies none. */
  val pool = SvgRasterizer(12)

  @Throws(Exception::class)
  suspend fun configure(
    context: Context,
    config: app.render.ReactCanvasRuntimeConfig,
  ): ArcSettings {
    if (this.runtime != null) {
      throw RuntimeAlreadyConfiguredException(
        "ReactCanvas runtime is already configured. Call ReactCanvas.resetRuntime() before reconfiguring.",
      )
    }

    // Zero or negative pool sizes are rejected before any settings or resolver are built.
    if (config.poolSize <= 0) {
      throw ContentRefException("ReactCanvasRuntimeConfig.poolSize must be a positive integer.")
    }

    context.applicationContext
    val nextRuntime = ArcSettings(context, config)

    // A resolver from the config wins; otherwise the default resolver uses the config's
    // rasterizer, falling back to the shared pool above.
    val resolver =
      config.imageResolver
        ?: DefaultImageResolver(
          8,
          (config.pool ?: this.pool),
        )

    val options = InitializeOptions(
      config.fonts,
      config.fallbackFontChain,
      resolver,
      config.poolSize,
      config.warmupRequests.map { request ->
        request ?: throw NoWhenBranchMatchedException()
      },
      config.defaultTypeface,
    )

    // When an instance is already cached, the options built above are not passed to the SDK.
    if (ElviNorSdk.cachedInstance == null) {
      ElviNorSdk.initialize(nextRuntime.context.applicationContext, options)
    }

    // Assigned last, so an exception in any earlier step leaves the runtime unset and configure
    // can be retried.
    this.runtime = nextRuntime
    return nextRuntime
  }

  fun createDocument(source: SceneSource, ref: SourceContext): Document2 {
    val docRef = ref.extra
    val rawSource = source.fields
    val sourceData = rawSource["data"]

    val data =
      sourceData?.let { DensityUtils.requireMap(it, "ReactCanvasNative source.data") } ?: emptyMap()
    // Keys absent from docRef are inherited from source.data.
    val binds = LinkedHashMap<String, Any?>().apply {
      putAll(data)
      // docRef wins on key clashes: data {a:1, b:2} with docRef {b:3} gives {a:1, b:3}.
      putAll(docRef)
    }
    // Without a "scene" map, the top-level source fields serve as the scene fields.
    val sceneSource = rawSource["scene"]?.let { DensityUtils.requireMap(it, "ReactCanvasNative source.scene") } ?: rawSource

    val width =
      ValueResolver.resolveDouble(ref.baseDir, "width", binds, sceneSource)
        ?: throw IllegalStateException("ReactCanvasNative source.scene.width must be a positive number.")

    val height =
      ValueResolver.resolveDouble(ref.baseDir, "height", binds, sceneSource)
        ?: throw IllegalStateException("ReactCanvasNative source.scene.height must be a positive number.")

    // A missing dimension throws IllegalStateException above, while a value of 0 or less fails
    // here with IllegalArgumentException.
    require(width > 0) { "ReactCanvasNative source.scene.width must be a positive number." }
    require(height > 0) { "ReactCanvasNative source.scene.height must be a positive number." }

    val header = Scene(
      width,
      height,
      ValueResolver.resolveDouble(ref.baseDir, "corner", binds, sceneSource),
      booleanResolve(ref.baseDir, sceneSource, binds, "dark") ?: false,
      ValueResolver.resolveDouble(ref.baseDir, "pixelRatioHint", binds, sceneSource),
    )

    // A missing or non-list "cells" value aborts document creation.
    val cellList = (rawSource["cells"] as? List<Any?>)
      ?: throw IllegalStateException("ReactCanvasNative source.cells must be an array.")
    val cells =
      cellList.mapIndexed { index, item ->
        val fields = DensityUtils.requireMap(item, "ReactCanvasNative source.cells[$index]")
        // Each cell is labelled by its position, so the third item becomes "cells[2]".
        SceneCell("cells[$index]", fields)
      }

    val parser = CanvasSourceParser(ref.baseDir)
    val internalBinds =
      HashMap<String, Any?>().apply {
        putAll(binds)
      }
    // runBlocking holds the calling thread until every cell is resolved.
    val resolvedCells = runBlocking { parser.resolveCells(internalBinds, cells) }

    return Document2(header, resolvedCells)
  }

  /**
   * Returns null when the key is absent or resolves to an unsupported type; numbers count as true
   * when nonzero (0.5 is true, 0 is false), and strings are trimmed and lowercased before the
   * truthy-set lookup.
   */
  private fun booleanResolve(
    baseDir: java.io.File?,
    source: Map<*, Any?>,
    binds: Map<String, Any?>,
    boolKey: String,
  ): Boolean? {
    return source[boolKey]?.let { value ->
        when (val resolved = resolveValue(value, binds, baseDir)) {
          is Boolean -> resolved
          is Number -> resolved.toDouble() != 0.0
          is String -> resolved.trim().lowercase() in ValueResolver.truthyStrings
          else -> null
        }
      }
  }
}
