// Stand-in for kotlin.collections.EmptyMap (MapsKt.emptyMap()) under its shrunk name y4.t_2, whose callers read its shrunk field a.
package y4;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class t_2 {
    public static final Map a = MapsKt.emptyMap();

    private t_2() {
    }
}
