/*
 * Runs one load of a ComponentHostView's node and mounts the result on the main thread. It uses
 * the host's node, engine, runtime, sizes and callbacks. The generation passed in is compared with
 * the host's current one before any view work. A state other than DefaultMode goes straight to
 * showContent. Otherwise a page is built, wrapped in a frame, swapped for the old content and its
 * height reported.
 */
package cn.dalvovel.xbundleapp

import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads one node of a [ComponentHostView] and shows what it built. A result that arrives after a
 * newer load started (another generation) is dropped.
 */
class LoadRowsCoroutine(
    private val host: ComponentHostView,
    private val generation: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val node = host.node
        @Suppress("UNCHECKED_CAST")
        val loaded = host.engine.loadChildNode(node.raw as Map<String, Any>, node.readScope as Map<String, Any>, node.id)
        withContext(Dispatchers.Main) {
            if (generation != host.generation) return@withContext
            val state = loaded.state
            if (state !is DefaultMode) {
                host.controller.render { host.showContent(state) }
                return@withContext
            }
            host.controller.render {
                // The host's heightOverride wins over its measured height when set.
                val mounted = ExpiryBase.buildPage(
                    host.context, loaded, host.width, host.engine, host.runtime, host.dsl, host.scope,
                    host.heightOverride ?: host.height,
                )
                val frame = FrameLayout(host.context)
                // The frame is sized to the host width and the built page's height, so the
                // reported height matches what is shown.
                frame.addView(mounted.first, FrameLayout.LayoutParams(host.width.toInt(), mounted.second.toInt()))
                // The previous content view is removed first, so the host holds at most one
                // mounted frame.
                host.content?.let { host.removeView(it) }
                host.addView(frame)
                host.content = frame
                host.onHeightChange?.invoke(mounted.second)
                frame
            }
        }
    }
}
