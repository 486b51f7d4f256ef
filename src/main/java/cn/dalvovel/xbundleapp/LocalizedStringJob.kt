/*
 * Wraps one routePage call, built from a key, default text and UI parameters, so it can be run
 * later as a suspend job.
 */
package cn.dalvovel.xbundleapp

class LocalizedStringJob(private val repository: BundleNavigator, private val key: String, private val uiParams: UIStringParams, private val defaultText: String) {

    /** 以 uiParams 的参数(为 null 时用空表)调用 routePage。 */
    suspend fun run() {
        repository.routePage(
            key,
            uiParams.params ?: emptyMap(),
            defaultText
        )
    }
}
