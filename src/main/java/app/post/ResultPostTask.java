package app.post;

import kotlin.jvm.functions.Function1;

/**
 * Hands a result to its callback once posted to the callback's thread. Kind 2: an account
 * action's outcome (whether the server granted it) given to its result handler
 * (LambdaDispatch kind 3 posts it to the main looper).
 */
public final class ResultPostTask implements Runnable {
    public final Function1 handler;
    public final Object result;
    public final int kind;

    public ResultPostTask(Function1 handler, Object result, int kind) {
        this.handler = handler;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.handler.invoke(this.result);
    }
}
