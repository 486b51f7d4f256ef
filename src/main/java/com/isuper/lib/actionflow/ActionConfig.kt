package com.isuper.lib.actionflow

import app.action.DispatchMode
import app.action.ParsedAction
import app.action.ParsedOperation
import app.action.ParsedParallel
import app.action.ParsedSequence
import compat.ViewUtils
import java.io.File

/**
 * One step of an action flow as decoded by Gson from the flow's JSON. A template op ("for",
 * "forEach", "if", "set", "remove", "include") has [op], [props] and child [items]; an action step
 * has the action [name] with its [params] (templates resolved against the flow values when it
 * runs), an optional result [id], and [dispatch] ("immediate", the default, "background" or
 * "skip"); a group step has child [actions], run one after another or, with [parallel], all at once.
 */
class ActionConfig {
    var op: String? = null
    var props: Map<String, Any?>? = null
    var items: List<Any?>? = null

    var id: String? = null
    /** The page bridge's one-step flows (PageActivity.dispatchUiAction) name it "action". */
    @field:com.google.gson.annotations.SerializedName(value = "name", alternate = ["action"])
    var name: String? = null
    var params: Map<String, Any?>? = null
    var dispatch: String? = null
    var actions: List<Any?>? = null
    var parallel: Boolean? = null

    /** The step with its id, name and params resolved against [values] (file references under [baseDir]). */
    fun parse(values: Map<String, Any?>, baseDir: File?): ParsedAction {
        val mode = when (dispatch?.trim()?.lowercase()) {
            "background" -> DispatchMode.background
            "skip" -> DispatchMode.skip
            else -> DispatchMode.immediate
        }
        val resolvedId = id?.let { ViewUtils.resolveTemplateValue(it, values, baseDir)?.toString() }?.takeIf { it.isNotEmpty() }
        val children = actions
        if (children != null) {
            return if (parallel == true) ParsedParallel(mode, resolvedId, children) else ParsedSequence(mode, resolvedId, children)
        }
        val actionName = name?.let { ViewUtils.resolveTemplateValue(it, values, baseDir)?.toString() }.orEmpty()
        @Suppress("UNCHECKED_CAST")
        val resolvedParams = params?.let { ViewUtils.resolveTemplateValue(it, values, baseDir) as? Map<String, Any?> } ?: emptyMap()
        return ParsedOperation(mode, resolvedId, actionName, resolvedParams)
    }
}
