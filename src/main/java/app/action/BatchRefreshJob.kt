package app.action

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * 生成批处理协程体：在独立子作用域中执行批处理，作用域内全部子协程结束后才返回。
 */
internal fun batchJob(manager: AppState, target: BatchTarget, items: List<*>, count: Int): suspend CoroutineScope.() -> Any? = {
    coroutineScope(batchWork(manager, target, items, count))
}
