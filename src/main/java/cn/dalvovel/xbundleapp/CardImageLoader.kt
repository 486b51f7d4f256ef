/*
 * Loads a card into a cell view as a suspend block. It can first read an image on the IO
 * dispatcher, then it fetches the card on IO and hands the result back to the host. After each
 * suspension it compares requestId with host.generation, so a newer request on the same host makes
 * this one drop its results. When no image is visible, it posts a delayed runnable on the host's
 * handler and keeps it in host.pendingRunnable, replacing any earlier one.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import android.os.SystemClock
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.wishes.DispatchRunnable
import app.form.TaskRunnable

internal class CardImageLoader(
    private val loadImageIo: Boolean,
    private val loadImage: (() -> Bitmap?)?,
    private val requestId: Int,
    private val host: CardCellView,
    private val loadCard: suspend (Boolean) -> LiveResult,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = load()

    suspend fun load() {
        try {
            var image: Bitmap? = null
            if (loadImageIo && loadImage != null) {
                image = withContext(Dispatchers.IO) {
                    loadImage.invoke()
                }
                // The image is applied only if no newer request started during the IO read, and a
                // null image leaves hasBitmap unchanged.
                if (requestId == host.generation && image != null) {
                    host.imageView.setImageBitmap(image)
                    host.hasBitmap = true
                }
            }
            if (requestId != host.generation) return
            // keepCurrent is passed to loadCard, and it also decides whether a thrown failure
            // becomes StaleStatus or FailedState.
            val keepCurrent = host.imageVisible() && host.hasBitmap
            if (!host.imageVisible()) {
                val now = SystemClock.uptimeMillis()
                val timeoutRequest = host.cache.getTrack(now, "card", true)
                host.pendingRequest = timeoutRequest
                host.pendingRunnable?.let { host.handler.removeCallbacks(it) }
                val runnable = DispatchRunnable(requestId, host, timeoutRequest, 4)
                host.pendingRunnable = runnable
                // Fires 150 ms after the fade started, so 100 ms elapsed gives 50 ms. It fires at
                // once if the placeholder was already shown (shownAt set).
                host.handler.postDelayed(
                    runnable,
                    if (timeoutRequest.shownAt != null) 0L
                    else max(0L, 150L - (now - timeoutRequest.startedAt)),
                )
            }
            val result = try {
                withContext(Dispatchers.IO) {
                    loadCard(keepCurrent)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops instead of turning into a failed
                // result.
                throw e
            } catch (t: Throwable) {
                LiveResult(null, if (keepCurrent) StaleStatus else FailedState)
            }
            if (requestId != host.generation) return
            // A loading state without a card ends the request here, skipping CardCellView.loadCard
            // and the state callback.
            if (result.state is LoadingState && result.card == null) {
                host.loading = false
                return
            }
            CardCellView.loadCard(host, requestId, TaskRunnable(result.card, host, result, 9))
            val requestState = host.onStateRequest
            if (result.card != null && requestState != null && result.state is OkResult) {
                withContext(Dispatchers.IO) {
                    requestState(result.card)
                }
            }
        } finally {
            // Only the current request clears loading, so a superseded one cannot reset the flag
            // of a newer load.
            if (requestId == host.generation) {
                host.loading = false
            }
        }
    }
}
