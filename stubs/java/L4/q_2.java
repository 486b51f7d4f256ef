// Stand-in for kotlin.jvm.functions.Function3 under its shrunk name L4.q_2: implementors override d, and invoke hands on to it,
// so that an implementor is also the real Function3 where it is passed on to Kotlin code.
package L4;

import kotlin.jvm.functions.Function3;

public interface q_2 extends Function3 {
    Object d(Object p0, Object p1, Object p2);

    @Override
    default Object invoke(Object p0, Object p1, Object p2) {
        return d(p0, p1, p2);
    }
}
