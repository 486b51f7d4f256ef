package relay

import android.content.Context
import android.os.Handler

/**
 * Hands an account request's result to its callback on the main thread (kind 2: a rename
 * result, kind 3: whether an authorized action went through).
 */
class ResultRelay(val kind: Int, val context: Context, val callback: Any) {
    @Suppress("UNCHECKED_CAST")
    fun deliver(result: Any?) {
        Handler(context.mainLooper).post { (callback as Function1<Any?, Any?>).invoke(result) }
    }
}
