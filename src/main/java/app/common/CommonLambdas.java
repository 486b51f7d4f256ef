package app.common;

import kotlin.jvm.functions.Function1;

/**
 * A test on one value (kind 10: whether it is null, so a filter can drop the nulls).
 */
public final class CommonLambdas implements Function1 {
    public final int kind;

    public CommonLambdas(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return value == null;
    }
}
