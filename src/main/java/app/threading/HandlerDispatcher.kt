package app.threading

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Dispatcher that runs each block on [handler]'s thread; a block already on that thread runs
 * without being posted again.
 */
class HandlerDispatcher(@JvmField val handler: Handler) : CoroutineDispatcher() {

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun toString(): String = "HandlerDispatcher(" + handler.looper + ")"
}
