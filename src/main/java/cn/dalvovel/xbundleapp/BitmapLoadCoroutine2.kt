package cn.dalvovel.xbundleapp

import android.graphics.Bitmap

// Uses the existing render when there is one, otherwise renders with default settings.
suspend fun loadBitmap(editor: DashReplicaScreen, item: DashItem): Bitmap? {
    // The key is computed only when no existing render is available.
    val ref = item.ref; val params = item.params
    CollapsibleSection.renderCanvas(editor.activity, ref, params)?.let { return it }
    val key = item.key()
    return CollapsibleSection.renderCanvasDefaults(editor.activity, ref, params, 0f, key)
}
