package app.render

import app.canvas2.FallbackFontLink
import app.canvas2.FontAsset
import app.canvas2.ImageResolver
import app.canvas2.RenderRequest
import java.io.File
import svg.SvgRasterizer

/**
 * Settings of ReactCanvasRuntime.configure: renderer pool size, fonts and fallback chain, an image
 * resolver (the default one fetches data:, http(s) and file: images, rasterizing SVG with [pool]),
 * warmup renders and the default typeface.
 */
data class ReactCanvasRuntimeConfig(
    val poolSize: Int = 1,
    val fonts: List<FontAsset> = emptyList(),
    val fallbackFontChain: List<FallbackFontLink> = emptyList(),
    val imageResolver: ImageResolver? = null,
    val pool: SvgRasterizer? = null,
    val warmupRequests: List<RenderRequest?> = emptyList(),
    val defaultTypeface: String? = null,
)

/** configure was called while a runtime is already set up. */
class RuntimeAlreadyConfiguredException(message: String) : IllegalStateException(message)

/** Where a canvas document is made: the bundle folder that file references resolve under, and the binds of this use. */
class SourceContext(val baseDir: File, val extra: Map<String, Any?>)
