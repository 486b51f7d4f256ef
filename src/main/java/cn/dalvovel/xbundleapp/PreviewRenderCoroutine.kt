/*
 * Builds a preview bitmap for a page ref, with "_preview" added to a copy of its params; returns
 * null when neither renderer yields one or anything throws.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Bitmap

internal suspend fun WidgetActivity.renderPreview(item: PageRef): Bitmap? {
        return try {
            // HashMap's constructor copies the entries, so item.params itself is left untouched.
            val params = HashMap<String, Any?>(item.params as Map<String, Any?>).apply {
                this["_preview"] = "1"
            }
            // Try the canvas renderer first, then fall back to the bundle's static renderer.
            BannerRenderer.renderCanvasDefaults(this@renderPreview, item.routeKey(), params)?.let { return it }
            // An unresolvable route ends with null without trying a static render.
            val (client, bundleParams) = BundleRepo.resolveWidget(item.routeKey(), params) ?: return null
            BannerRenderer.renderFromActivity(this@renderPreview, client.client, bundleParams, 3f, emptyMap(), client.lang, client.dir)
        } catch (e: Throwable) {
            null
        }
    }
