package cn.dalvovel.xbundleapp

import android.graphics.Bitmap

/**
 * 读取 bundle 图标位图；线程由调用方决定。
 */
suspend fun BundleListActivity.loadBundleList(bundleName: String): Bitmap? =
    BannerRenderer.renderWithRef(this, bundleName, 3.0f, null)
