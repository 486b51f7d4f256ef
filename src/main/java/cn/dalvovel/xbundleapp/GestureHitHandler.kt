/*
 * Turns a tap or press on a canvas item into an action. HitActionResolver picks the action for the
 * hit and the click kind. A navigable string is rendered against args and opened, any other action
 * runs as a batch task, and a long press with no action opens the node menu.
 */
package cn.dalvovel.xbundleapp

import app.contentref2.ContentRefRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 条目命中手势处理：
 *   - 有 action → [HitActionResolver.isNotPlaceholder] 的字符串经模板渲染后由 [ExternalNavigator] 跳转；其余走 [RunBatchTask]；
 *   - 无 action LONG_PRESS → 节点菜单（[NodeMenuView.showNodeMenu]）。
 */
class GestureHitHandler(
    private val view: NodeMenuView,
    private val args: Map<String, Any?>,
    private val action: String,
    private val loader: XPage,
    private val scope: CoroutineScope,
    private val payload: Any?,
    private val items: List<Map<String, Any?>>,
) : (CanvasHit, ClickKind) -> Unit {
    override fun invoke(hit: CanvasHit, kind: ClickKind) {
        val resolved = HitActionResolver.resolveAction(hit, kind)
        // Clicks of other kinds with no resolved action do nothing.
        if (resolved == null) {
            if (kind == ClickKind.LONG_PRESS) {
                view.showNodeMenu(payload, items, args, action, loader, scope)
            }
            return
        }
        AppLabelResolver.beforeAction(loader)
        if (HitActionResolver.isNotPlaceholder(resolved)) {
            val target = resolved as String
            // If rendering does not yield a String, the unrendered target is used.
            @Suppress("UNCHECKED_CAST")
            val tapU = ContentRefRenderer.render(target, args as Map<Any?, Any?>, null) as? String ?: target
            ExternalNavigator.navigate(view.context, tapU, action, loader)
            return
        }
        scope.launch { RunBatchTask(loader, resolved, args, view).run() }
    }
}
