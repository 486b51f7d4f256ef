// Stand-in for kotlin.collections.EmptyList under its shrunk name y4.s_2, whose callers read its shrunk field a (= INSTANCE).
package y4;

import java.util.List;
import kotlin.collections.EmptyList;

public final class s_2 {
    public static final List a = EmptyList.INSTANCE;

    private s_2() {
    }
}
