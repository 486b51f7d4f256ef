package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun XPage.bundleLoadJob2(bundleId: String, loader: PageNodeLoader, loadKey: Any?, params: Map<String, Any?>, view: NodeMenuView, items: List<*>?, extras: HashMap<String?, Any?>, options: Map<String, Any?>, theme: ContentSwitcher, width: Float, height: Float): RenderedCard? {
  // The visit time is stamped before loading, so failed loads still count.
  synchronized(this.registryLock) {
    this.lastVisibleTimes.put(bundleId, System.currentTimeMillis())
  }

  val dataResult = loader.loadDataSources(loadKey, params as Map<String, Any>)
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

  val result = BannerRenderer.bundleRenderCoroutine(view.context, items, extras, mergedParams, view.context.resources.displayMetrics.density, options, com.bumptech.glide.c_2.H(this.pageI18n), this.bundle.lang, dir = this.bundle.dir)
  withContext(Dispatchers.Main) {
    OverlayDismissCoroutine(dataResult, view, theme, null).j(Unit)
  }
  return result
}

/**
 * Draws the canvas node [node] of this page into [view] ([width] × [height] px, ExpiryBase.buildPage):
 * its "cells" on its "scene" (the node's "canvas", or the node itself), with the data of its
 * "depends" over its values. The picture fills the view's gesture layer.
 */
@Suppress("UNCHECKED_CAST")
fun XPage.launchCanvasNode(node: ResourceNode, view: NodeMenuView, theme: ContentSwitcher, width: Float, height: Float, scope: kotlinx.coroutines.CoroutineScope) {
  val raw = node.raw as Map<String, Any?>
  val canvas = raw["canvas"] as? Map<String, Any?> ?: raw
  scope.launch {
    val card = bundleLoadJob2(bundle.bundleId, engine, raw["depends"], node.values as Map<String, Any?>, view,
      canvas["cells"] as? List<*>, HashMap(), canvas["scene"] as? Map<String, Any?> ?: emptyMap(), theme, width, height)
      ?: return@launch
    withContext(Dispatchers.Main) {
      view.gestureView.imageView.setImageBitmap(card.bitmap)
      view.gestureView.hasBitmap = true
      // Its cells' hit areas, in scene units, for the taps ExpiryBase.buildPage hands on.
      view.gestureView.hitRegions = card.hits
      view.gestureView.specWidth = card.sceneW
      view.gestureView.specHeight = card.sceneH
    }
  }
}
