// Stand-in for kotlin.collections.EmptySet under its shrunk name y4.u_2, whose callers read its shrunk field a (= INSTANCE).
package y4;

import java.util.Set;
import kotlin.collections.EmptySet;

public final class u_2 {
    public static final Set a = EmptySet.INSTANCE;

    private u_2() {
    }
}
