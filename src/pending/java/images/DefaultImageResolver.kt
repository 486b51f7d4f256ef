package images

import app.canvas2.ImageResolveRequest
import app.canvas2.ImageResolveResult
import app.canvas2.ImageResolver
import app.render.FetchImage
import java.util.concurrent.Semaphore
import kotlin.coroutines.Continuation
import svg.SvgRasterizer

/**
 * The canvas runtime's image resolver: fetches each request with [FetchImage] (data:, http(s),
 * file:, SVG rasterized by [pool]), at most [maxConcurrent] at a time. It answers at once, so the
 * continuation is never suspended.
 */
class DefaultImageResolver(maxConcurrent: Int, private val pool: SvgRasterizer) : ImageResolver {
  private val permits = Semaphore(maxConcurrent)

  override fun resolve(request: ImageResolveRequest, continuation: Continuation<in ImageResolveResult>): Any {
    permits.acquire()
    try {
      return FetchImage(request, pool)()
    } finally {
      permits.release()
    }
  }
}
