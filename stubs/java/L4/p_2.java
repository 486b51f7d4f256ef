// Stand-in for kotlin.jvm.functions.Function2 under its shrunk name L4.p_2: implementors override e, and invoke hands on to it,
// so that an implementor is also the real Function2 where it is passed on to Kotlin code.
package L4;

import kotlin.jvm.functions.Function2;

public interface p_2 extends Function2<Object, Object, Object> {
    Object e(Object p0, Object p1);

    @Override
    default Object invoke(Object p0, Object p1) {
        return e(p0, p1);
    }
}
