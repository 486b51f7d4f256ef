/*
 * Races a job that loads the items into the service and wraps its results against a timer that
 * runs for the period plus any paused time, and returns whichever result arrives first. A timer
 * win sets the host's shared expired flag and notifies the timeout listener, and both jobs are
 * cancelled before returning.
 */
package app.action

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select
import java.util.concurrent.CancellationException
import kotlin.concurrent.withLock

internal class ResultMerger(
    private val host: AppState,
    private val service: SkippedItem,
    private val items: List<Any?>,
    private val period: Int
) {
    suspend fun merge(scope: CoroutineScope): BackupException {
        val collector = scope.async {
            service.load(items)
            Found(service.results())
        }
        val ticker = scope.async {
            tick()
        }
        val flag = host.timeout.expired
        // Whichever finishes first wins: the collected results or the time limit.
        val result = try {
            select<BackupException> {
                collector.onAwait { it }
                ticker.onAwait { it }
            }
        } catch (ce: CancellationException) {
            // If merge is cancelled after the shared expired flag was already set, the results
            // collected so far are returned instead of an abort code.
            if (flag.get()) Found(service.results()) else Missing(ErrorCode.ABORTED)
        } catch (t: Throwable) {
            Missing(ErrorCode.ABORTED)
        }
        if (result is TickEnd) {
            flag.set(true)
            host.timeoutListener?.onTimeout()
        }
        collector.cancel()
        ticker.cancel()
        return result
    }

    // Waits until the period, extended by the time spent paused, has elapsed.
    private suspend fun tick(): BackupException {
        var elapsed = 0L
        while (true) {
            // Paused time is the stored pausedMillis plus the length of any pause still under way.
            // For example, 300 stored and a pause that began 200 ms ago give 500, so a period of
            // 1000 becomes a deadline of 1500.
            val consumed = host.pauseLock.withLock {
                host.pausedMillis + (host.pausedSince?.let { System.nanoTime() / 1_000_000 - it } ?: 0L)
            }
            val deadline = period + consumed
            if (elapsed >= deadline) return TickEnd
            val wait = (deadline - elapsed).coerceAtLeast(1L)
            delay(wait)
            elapsed += wait
        }
    }
}
