package images

import app.canvas2.ImageResolveRequest
import app.canvas2.ImageResolveResult
import app.canvas2.ImageResolver
import app.render.FetchImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import svg.SvgRasterizer

/**
 * The canvas runtime's image resolver: fetches each request with [FetchImage] (data:, http(s),
 * file:, SVG rasterized by [pool]) on the IO dispatcher, at most [maxConcurrent] at a time.
 */
class DefaultImageResolver(maxConcurrent: Int, private val pool: SvgRasterizer) : ImageResolver {
  private val permits = Semaphore(maxConcurrent)

  override suspend fun resolve(request: ImageResolveRequest): ImageResolveResult =
      permits.withPermit { withContext(Dispatchers.IO) { FetchImage(request, pool)() } }
}
