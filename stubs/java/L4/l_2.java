// Stand-in for kotlin.jvm.functions.Function1 under its shrunk name L4.l_2: implementors override g, and invoke hands on to it,
// so that an implementor is also the real Function1 where it is passed on to Kotlin code.
package L4;

import kotlin.jvm.functions.Function1;

public interface l_2 extends Function1 {
    Object g(Object p0);

    @Override
    default Object invoke(Object p0) {
        return g(p0);
    }
}
