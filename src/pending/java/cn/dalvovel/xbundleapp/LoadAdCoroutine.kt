package cn.dalvovel.xbundleapp

import java.util.HashMap

private suspend fun BundleRenderer.loadAd(
    items: List<*>,
    props: HashMap<String, Any?>,
    sdk: a4.x_2,
    extras: List<*>,
    ref: String,
    savedPath: String
): Any? {
    // ref and savedPath are joined with no separator.
    val validatedRef = ref + savedPath
    return fetchFlowData(items, props, sdk, extras, validatedRef)
}
