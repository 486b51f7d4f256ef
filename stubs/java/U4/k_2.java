// Stand-in for kotlin.text's MatchGroupCollection of a match under the shrunk name U4.k_2, whose callers read its shrunk
// field a (the match) and call h(index) (get).
package U4;

import java.util.regex.Matcher;

public final class k_2 {
    public final l_2 a;

    public k_2(l_2 match) {
        this.a = match;
    }

    /** get(index): the group's value and range, or null when the group did not take part. */
    public i h(int index) {
        Matcher matcher = a.a;
        int start = matcher.start(index);
        return start >= 0 ? new i(matcher.group(index), new R4.c_2(start, matcher.end(index) - 1, 1)) : null;
    }
}
