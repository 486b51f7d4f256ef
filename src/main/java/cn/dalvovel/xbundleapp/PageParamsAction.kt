/*
 * A page bridge action whose phase is fixed at construction. It resolves the page store from the
 * action context, then either passes the params to the store as the page result or merges them
 * into the page state.
 */
package cn.dalvovel.xbundleapp

import app.action.ActionContext
import app.action.ActionHandle
import app.action.ActionModel
import app.action.ActionResult
import app.action.RefreshRequest
import java.util.HashMap

internal class PageParamsAction(private val phase: Int) : ActionModel {
    /**
     * Always reports false.
     */
    val isEnabled: Boolean get() = false

    override suspend fun run(params: RefreshRequest, handle: ActionHandle): ActionResult = execute(params, handle.context)

    suspend fun execute(params: RefreshRequest, context: ActionContext): ActionResult {
        // With no store the action does nothing and returns an empty result.
        val store = AppLabelResolver.resolveStore(context) ?: return ActionResult(null)
        // Params of any other type are replaced by an empty map, so the store still receives a
        // call.
        val bridgeParams: HashMap<String, Any?> = params as? XPageAnyObjectParams ?: HashMap()
        when (phase) {
            // Phase 0 (page.setResult) hands the params on as the page's result; every other phase
            // (xpage.setState) merges them into the page state.
            0 -> store.onResult(bridgeParams)
            else -> store.mergeState(bridgeParams)
        }
        return ActionResult(null)
    }

    override fun paramsType(): Class<*> = XPageAnyObjectParams::class.java
}
