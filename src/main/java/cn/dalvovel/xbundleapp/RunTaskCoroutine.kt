package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope

/** 在协程中对指定任务执行一次 [XPage.runEvent]。 */
class RunTaskCoroutine(
    private val repository: XPage,
    private val key: String,
    private val overrideOnce: Any?,
    private val overrideCycle: Map<String, Any?>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each invocation runs the task exactly once. Any exception from runEvent goes to the calling
     * coroutine.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        repository.runEvent(key, overrideOnce, overrideCycle)
    }
}
