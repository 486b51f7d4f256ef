/*
 * Base for running one operation. Subclasses implement execute and supply a TemplateContext, and
 * evaluateItems renders the operation's child items with a fresh evaluator from createEvaluator on
 * each call.
 */
package app.template;

import kotlin.coroutines.Continuation;

import y4.s_2;

import java.util.List;

public abstract class OperationRunner {

    public abstract Object execute(
            OperationModel operation,
            Continuation continuation
    );

    public abstract TemplateContext createEvaluator();

    public final Object evaluateItems(
            final OperationModel operation,
            final Continuation continuation
    ) throws Exception {
        final TemplateContext evaluator = createEvaluator();
        // A null items list is replaced by s_2.a before rendering.
        final List items = (operation.items == null) ? s_2.a : operation.items;
        return evaluator.renderList(items, continuation);
    }
}
