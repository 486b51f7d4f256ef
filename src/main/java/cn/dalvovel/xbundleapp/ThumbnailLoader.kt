/*
 * Both lookups use the item's ref, its params and the useCache flag. A null from the cache falls
 * through to the fetch, and the fetch's own null is returned as is.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap

class ThumbnailLoader(private val view: BoardPreviewView, private val dimensions: DashItem, private val useCache: Boolean) {

    /**
     * 缩略图加载: DashImageCache 命中则直接返回, 否则挂起交由 BannerRenderer 获取。
     */
    suspend fun load(): Bitmap? {
        DashImageCache.INSTANCE.load(view.context, dimensions.ref, dimensions.params, useCache)?.let { return it }
        return BannerRenderer.fetchBitmap(view.context, dimensions.ref, dimensions.params, useCache)
    }
}
