// Stands in for kotlin.coroutines.jvm.internal.SuspendLambda under the name its subclass uses: the subclass declares
// create with its parameters swapped (completion first) and overrides invokeSuspend.
package suspension;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class SuspendBlock extends SuspendLambda {
    public SuspendBlock(int arity, Continuation completion) {
        super(arity, completion);
    }

    public abstract Continuation create(Continuation completion, Object value);

    @Override
    public Continuation create(Object value, Continuation completion) {
        return create(completion, value);
    }
}
