/*
 * Loads an image's bytes from a data URI, an HTTP(S) URL or a file URI, then returns them
 * unchanged or, when they look like SVG, as PNG bytes rasterized at the request's target size.
 * Each invoke call repeats the whole fetch.
 */
package app.render

import svg.SvgRasterizer
import android.util.Base64
import app.canvas2.ImageResolveRequest
import app.canvas2.ImageResolveResult
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLDecoder

/**
 * Resolves the descriptor's scheme (`data:`, `http(s)`, `file://`). SVG payloads are rasterised
 * through [SvgRasterizer] at the requested target size so they draw like raster on canvas; other
 * formats are returned as they are.
 */
class FetchImage(private val source: ImageResolveRequest, private val pool: SvgRasterizer) {
  operator fun invoke(): ImageResolveResult {
    val (uri, headers) = source.uri to source.headers
    val trimmed = uri.trim()
    val scheme = trimmed.lowercase()

    val bytes: ByteArray =
      when {
        scheme.startsWith("data:") -> {
          // Everything between "data:" and the first comma is metadata; for
          // "data:image/png;base64,..." meta is "image/png;base64".
          val comma = trimmed.indexOf(',')
          require(comma >= 0) { "invalid data uri" }
          val meta = trimmed.substring("data:".length, comma)
          val payload = trimmed.substring(comma + 1)
          if (meta.lowercase().contains("base64")) {
            Base64.decode(payload, Base64.DEFAULT)
          } else {
            // URLDecoder turns '+' into a space, so pluses are escaped first to keep them literal
            // in the decoded text.
            URLDecoder.decode(payload.replace("+", "%2B"), "UTF-8").toByteArray(Charsets.UTF_8)
          }
        }

        scheme.startsWith("http://") || scheme.startsWith("https://") -> {
          val conn = URL(trimmed).openConnection() as HttpURLConnection
          try {
            for ((k, v) in headers) conn.setRequestProperty(k, v)
            conn.connectTimeout = 15_000
            conn.readTimeout = 15_000
            // Both timeouts are in milliseconds, and disconnect in the finally block runs even
            // when reading throws.
            conn.inputStream.use { it.readBytes() }
          } finally {
            conn.disconnect()
          }
        }

        scheme.startsWith("file://") -> File(URI(trimmed)).readBytes()
        else -> throw IllegalArgumentException("unsupported image scheme: $uri")
      }

    // Only the first 2048 bytes are sniffed for an "<svg" tag, or all of them for a shorter
    // payload.
    val header = String(bytes, 0, minOf(bytes.size, 2048), Charsets.UTF_8).lowercase()
    val isSvg = uri.lowercase().let { it.startsWith("data:image/svg") || it.contains(".svg") } ||
        header.contains("<svg")

    return if (isSvg) {
      // toInt truncates, so a target width of 99.9 rasterizes at 99 pixels.
      val png = SvgRasterizer.rasterize(source.targetWidth.toInt(), source.targetHeight.toInt(), bytes)
      // A null result from the rasterizer raises an IllegalStateException instead of returning an
      // empty image.
      ImageResolveResult(png ?: error("svg rasterize failed"), "image/png")
    } else {
      ImageResolveResult(bytes)
    }
  }
}
