package parser

import app.action.ActionFailure
import app.action.ActionOutcome
import app.action.ActionSuccess
import app.action.ParameterError
import app.expression.Evaluator
import app.expression.TemplateUtil
import com.isuper.lib.actionflow.SelectorParseParams
import formconfig.view.EvalContext

/** The getData and calc actions: a selector read over the step's data. */
object DimensionUtils {
    /**
     * [lookup] true (getData): the value at the selector's path in the data, or the data itself
     * when the selector is empty; false (calc): the selector evaluated as an expression
     * ("name::(args)") with the data as its values.
     */
    fun evaluate(params: SelectorParseParams, lookup: Boolean): ActionOutcome {
        val selector = params.selector?.trim()
        @Suppress("UNCHECKED_CAST")
        val values = (params.data as? Map<String, Any?>) ?: mapOf("data" to params.data)
        if (selector.isNullOrEmpty()) {
            return if (lookup) ActionSuccess(params.data)
            else ActionFailure(ParameterError("selector", "selector is empty"))
        }
        return if (lookup) {
            ActionSuccess(TemplateUtil.lookupPath(selector, values, EvalContext()))
        } else {
            ActionSuccess(Evaluator.evaluate(selector, values, EvalContext()))
        }
    }
}
