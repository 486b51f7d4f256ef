// Stand-in for kotlin.Unit under its shrunk name x4.u_2, whose callers read its shrunk field a (= Unit.INSTANCE).
package x4;

import kotlin.Unit;

public final class u_2 {
    public static final Unit a = Unit.INSTANCE;

    private u_2() {
    }
}
