package cn.dalvovel.xbundleapp

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Only jobs under the "alarm" tag are run; runDue's result is returned.
 */
suspend fun resetAlarms(context: Context) = JobEvaluator.runDue(context, "alarm")

/** The alarm broadcast's blocking body (ReceiverWork kind 0): runs the due jobs under the "alarm" tag. */
class AlarmResetCoroutine(private val context: Context, completion: Continuation<*>?) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = resetAlarms(context)
}
