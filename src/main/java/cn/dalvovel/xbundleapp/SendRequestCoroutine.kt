/*
 * Forwards a data-file request to BundleLoader, treating null headers as an empty map.
 */
package cn.dalvovel.xbundleapp

suspend fun sendRequest(url: String, headers: Map<*, *>?, input: BundleInfo, callback: Any?): Any? {
    @Suppress("UNCHECKED_CAST")
    return BundleLoader.loadDataFile(input, callback, url, headers.orEmpty() as Map<String, Any?>)
}
