/*
 * Loads a card image in two steps and applies it only while the holder still shows the same card.
 * If a cached bitmap getter exists, its result is shown first; then renderCell runs on the IO
 * dispatcher, and its bitmap, scene size and hit regions replace the earlier image.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WidgetImageLoader(
    private val hasCache: Boolean,
    private val getFirst: (() -> Bitmap?)?,
    private val myVersion: Int,
    private val holder: CardCellView,
    private val renderCell: suspend () -> RenderedCard?,
) : suspend (CoroutineScope) -> Unit {
    /** The form CardCellView launches: the render as the card's suspend source, and the unused completion. */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    constructor(hasCache: Boolean, getFirst: (() -> Bitmap?)?, myVersion: Int, holder: CardCellView, renderCell: Function1<*, *>, completion: Any?) :
        this(hasCache, getFirst, myVersion, holder, renderCell as suspend () -> RenderedCard?)

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        if (hasCache && getFirst != null) {
            val first = withContext(Dispatchers.IO) { getFirst() }
            // generation changes when the holder is rebound, so a result for an older card is
            // dropped.
            if (myVersion == holder.generation && first != null) {
                holder.imageView.setImageBitmap(first)
            }
        }
        val fresh = withContext(Dispatchers.IO) { renderCell() }
        // The render can take long, so the generation is checked again before any field of the
        // holder is written.
        if (myVersion != holder.generation) return
        if (fresh != null) {
            holder.imageView.setImageBitmap(fresh.bitmap)
            holder.specWidth = fresh.sceneW
            holder.specHeight = fresh.sceneH
            holder.hitRegions = fresh.hits
            // The state callback runs on the IO dispatcher with the fresh render.
            holder.onStateRequest?.let { withContext(Dispatchers.IO) { it(fresh) } }
        }
    }
}
