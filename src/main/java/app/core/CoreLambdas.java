package app.core;

import kotlin.jvm.functions.Function0;

/**
 * A value held for later (kind 4: the view a walk up the view tree starts from).
 */
public final class CoreLambdas implements Function0 {
    public final int kind;
    public final Object value;

    public CoreLambdas(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        return this.value;
    }
}
