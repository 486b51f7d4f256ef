/*
 * Runs one load cycle for a TreePickerController inside a coroutine: the loading flag is turned
 * on, the loader is awaited, the flag is turned off, and then result or error UI is applied.
 */
package app.ui

import android.view.View
import formconfig.view.FormViews
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

/**
 * 加载结果的协程体：加载期间显示加载状态；成功时设置根节点，结果为空时显示提示；
 * 失败时（取消除外）显示错误视图，并为其中的 "retry" 视图绑定重试。
 */
internal suspend fun CoroutineScope.loadResults(
    owner: TreePickerController,
    loader: ProxyCoroutine,
) {
    with(owner) {
        TreePickerController.setLoading(this, true)
        // runCatching also captures cancellation, so the loading flag is cleared on every outcome
        // before the result is handled.
        val result = runCatching { loader() }
        TreePickerController.setLoading(this, false)
        result.onSuccess { data ->
            setRoots(data)
            if (data.isEmpty()) host.showMessage(FormViews.getLocalizedString(host.getContext(), 2131755120))
        }.onFailure { err ->
            if (err is CancellationException) return
            val v = rootErrorView
            v.setVisibility(View.VISIBLE)
            // The retry listener is given this same loader, so a retry repeats the original
            // request.
            v.findViewWithTag<View?>("retry")?.setOnClickListener(ClickDispatcher(1, this, loader))
        }
    }
}
