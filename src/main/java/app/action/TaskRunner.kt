/*
 * Runs the listener's choice for one task key and records its progress in the host's task table,
 * always under the table's lock. The entry is marked running, a heartbeat refreshes updatedAt
 * every second, and the outcome is stored at the end.
 */
package app.action

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import kotlin.concurrent.withLock

internal class TaskRunner(
    private val host: AppState,
    private val key: String,
    private val listener: ChoiceListener
) {
    suspend fun run(scope: CoroutineScope) {
        val arch = host.tasks
        val start = System.currentTimeMillis()
        arch.lock.withLock {
            arch.entries[key]?.apply {
                status = TaskState.running
                // A start time that is already set is kept.
                if (startedAt == null) startedAt = start
                updatedAt = start
            }
        }
        // Refreshes the entry's timestamp every second while the task runs.
        val heartbeat = scope.launch {
            while (true) {
                delay(1000)
                arch.lock.withLock {
                    arch.entries[key]?.updatedAt = System.currentTimeMillis()
                }
            }
        }
        val (result, error) = try {
            listener.choose(key)
        } catch (ce: CancellationException) {
            // A cancellation is stored as a status instead of being rethrown, so run returns
            // normally.
            TaskState.cancelled to ce.message
        } catch (t: Throwable) {
            TaskState.failed to t.message
        } finally {
            // NonCancellable lets the heartbeat be stopped and joined even after a cancellation,
            // so no heartbeat write can land after the final update.
            withContext(NonCancellable) { heartbeat.cancelAndJoin() }
        }
        val end = System.currentTimeMillis()
        arch.lock.withLock {
            arch.entries[key]?.apply {
                status = result
                finishedAt = end
                updatedAt = end
                message = error
            }
        }
    }
}
