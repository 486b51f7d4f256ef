/*
 * Scrolls a RecyclerView that has a LinearLayoutManager to a clamped position with zero offset. It
 * then posts a TaskRunnable, carrying the same collaborators, to the view's message queue.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollToPositionRunnable(
    val recyclerView: RecyclerView,
    val position: Int,
    val items: List<*>,
    val adapter: TimePickerView,
    val state: androidx.recyclerview.widget.SnapHelper,
    val handler: StringListAdapter,
    val callback: (Int) -> Unit
) : Runnable {
    override fun run() {
        val lm = recyclerView.getLayoutManager() as LinearLayoutManager
        // Clamping keeps the target a valid index. For example, position 10 with 5 items scrolls
        // to 4. With an empty list the range is 0..-1, and coerceIn throws
        // IllegalArgumentException.
        val target = position.coerceIn(0, items.size - 1)
        lm.scrollToPositionWithOffset(target, 0)
        recyclerView.post(TaskRunnable(adapter, recyclerView, state, handler, callback, 0))
    }
}
