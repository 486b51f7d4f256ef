/*
 * Fetches flow data for an ad, handing fetchFlowData the reference with the saved path appended.
 */
package cn.dalvovel.xbundleapp

import java.util.HashMap

private suspend fun BannerRenderer.loadAd(
    items: List<*>,
    props: HashMap<String, Any?>,
    sdk: app.action.ActionContext,
    extras: List<*>,
    ref: String,
    savedPath: String
): Any? {
    val validatedRef = ref + savedPath
    return fetchFlowData(items, props, sdk, extras, validatedRef)
}
