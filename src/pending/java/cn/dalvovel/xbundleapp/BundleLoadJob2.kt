package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun XPage.bundleLoadJob2(bundleId: String, loader: PageNodeLoader, loadKey: Any?, params: Map<String, Any?>, view: NodeMenuView, items: List<*>?, extras: HashMap<String?, Any?>, options: Map<String, Any?>, theme: ContentSwitcher, width: Float, height: Float): RenderedCard? {
  // The visit time is stamped before loading, so failed loads still count.
  synchronized(this.lastVisibleLock) {
    this.lastVisibleTimes.put(bundleId, System.currentTimeMillis())
  }

  val dataResult = loader.loadDataSources(loadKey, params)
  // When the menu is visible, a failed result still goes on to render.
  if (dataResult.failed && !view.menuVisible) {
    withContext(Dispatchers.Main) {
      LoadErrorCoroutine(dataResult, view, theme, width, height, null).j(Unit)
    }
    return null
  }
  val mergedParams = HashMap(params)
  // Data source values overwrite parameters that have the same name.
  for (e in (dataResult.data as Map<*, *>).entries) {
    mergedParams.put(e.key as String, e.value)
  }
  // Removed after the merge, so "@i18n" never reaches the renderer from either map.
  mergedParams.remove("@i18n")

  val result = BundleRenderer.bundleRenderCoroutine(view.context, items, extras, mergedParams, view.context.resources.displayMetrics.density, options, com.bumptech.glide.c_2.H(this.pageI18n), this.bundle.lang, dir = this.bundle.dir)
  withContext(Dispatchers.Main) {
    OverlayDismissCoroutine(dataResult, view, theme, null).j(Unit)
  }
  return result
}
