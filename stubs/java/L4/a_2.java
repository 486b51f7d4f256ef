// Stand-in for kotlin.jvm.functions.Function0 under its shrunk name L4.a_2: implementors override a, and invoke hands on to it,
// so that an implementor is also the real Function0 where it is passed on to Kotlin code.
package L4;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0 {
    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
