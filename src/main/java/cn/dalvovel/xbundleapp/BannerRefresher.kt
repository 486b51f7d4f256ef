/*
 * Refreshes one banner image as a coroutine body. refresh loads the bitmap on the IO dispatcher,
 * applies it to the holder's view on the calling context, and saves it only when it is fresh.
 * onFinished runs from the finally block on every outcome. It reports the result, logs the backoff
 * wait on failure, drops the key from activity.bannerRefreshing and schedules the next round.
 */
package cn.dalvovel.xbundleapp

import android.graphics.drawable.BitmapDrawable
import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 后台刷新单个横幅: 在 IO 线程取图, 取到后写到 [holder] 的图标上; 是新图时同时存下来.
 * 不论成功、失败还是异常, 收尾都会上报结果, 失败时记退避, 并排下一轮刷新.
 *
 * @param holder 横幅视图, 新图写到它的图标上.
 * @param key 横幅 key, 用于取图、存图、日志和进行中集合.
 * @param backoffKey 上报结果与退避计算所用的 key.
 * @param tunables 退避计算参数.
 */
class BannerRefresher(
	private val holder: ImageState,
	private val activity: MainActivity,
	private val key: String,
	private val backoffKey: String,
	private val tunables: Map<String, Any?>,
	@Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
	override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = refresh()

	suspend fun refresh() {
		var ok = false
		try {
			val (bitmap, fresh) = withContext(Dispatchers.IO) {
				activity.loadBannerBitmap(key, holder)
			}
			// A non-fresh bitmap still counts as a failure for reporting and backoff, even though
			// it may be shown.
			ok = bitmap != null && fresh
			if (bitmap != null) {
				val view = holder.view
				if (!fresh) {
					// 不是新图: 只在图标还没有位图时补上
					val current = (view.drawable as? BitmapDrawable)?.bitmap
					if (current == null) view.setImageBitmap(bitmap)
				} else {
					view.setImageBitmap(bitmap)
				}
				if (fresh) BannerImageStore.save(activity, key, bitmap)
			}
		} catch (e: Exception) {
			// Cancellation is rethrown so the coroutine stops, but finally still reports ok=false
			// and schedules another round.
			if (e is CancellationException) throw e
			Log.w("banner", "refresh fail $key: $e")
		} finally {
			onFinished(ok)
		}
	}

	/**
	 * 一轮收尾: 上报结果; 失败时记退避并打印等待时长; 移出进行中集合, 再排下一轮.
	 */
	private fun onFinished(ok: Boolean) {
		activity.onBannerResult(backoffKey, ok)
		if (!ok) {
			Log.i(
				"banner",
				"refresh fail \u2192 backoff $key wait=" +
					AlertPrefs.nextAllowedAt(backoffKey, tunables as Map<String, String>, System.currentTimeMillis()) + "ms",
			)
		}
		activity.bannerRefreshing.remove(key)
		activity.scheduleBannerRefresh(activity.bannerRefreshDelay().first)
	}
}
