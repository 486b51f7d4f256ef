/*
 * Contract for functions evaluated with an argument list and call context.
 */
package formula.functions;

import context.CallContext;

import java.util.ArrayList;

public interface ExpressionFunction {
    Object evaluate(ArrayList arrayList, CallContext callContext);
}
