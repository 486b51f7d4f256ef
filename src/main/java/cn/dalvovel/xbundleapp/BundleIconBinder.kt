package cn.dalvovel.xbundleapp

import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程加载 bundle 图标，成功则设到 ImageView。
 * 依赖 [loadBundleList]（BundleListLoader.kt）。
 */
suspend fun BundleListActivity.bindBundleIcon(iv: ImageView, bundleName: String) {
    // loadBundleList leaves threading to its caller, so the load is moved to IO here.
    val bitmap = withContext(Dispatchers.IO) { loadBundleList(bundleName) }
    // A null bitmap leaves the view's current image unchanged.
    bitmap?.let(iv::setImageBitmap)
}

/** bindBundleIcon as the launch block BundleListActivity builds for each row. */
class BundleIconBinder(
    private val iv: ImageView,
    private val activity: BundleListActivity,
    private val bundleName: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.bindBundleIcon(iv, bundleName)
}
