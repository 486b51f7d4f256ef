// Stand-in for kotlin.jvm.functions.Function0 under the name app.callback.Callback: implementors override run, and
// invoke hands on to it, so that an implementor is also the real Function0 where it is passed on.
package app.callback;

import kotlin.jvm.functions.Function0;

public interface Callback extends Function0 {
    Object run();

    @Override
    default Object invoke() {
        return run();
    }
}
