// Stand-in for kotlin.text's MatcherMatchResult (a MatchResult over a java.util.regex.Matcher) under the shrunk name U4.l_2,
// whose callers read its shrunk fields a (the matcher) and c (the groups), and call a() (groupValues) and b() (range).
package U4;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public final class l_2 {
    public final Matcher a;
    public final k_2 c;
    private final CharSequence input;

    public l_2(Matcher matcher, CharSequence input) {
        this.a = matcher;
        this.input = input;
        this.c = new k_2(this);
    }

    /** groupValues: the text of each group, group 0 first; a group that did not take part gives "". */
    public List a() {
        List values = new ArrayList();
        for (int i = 0; i <= a.groupCount(); i++) {
            String value = a.group(i);
            values.add(value == null ? "" : value);
        }
        return values;
    }

    /** range: the indices of the whole match. */
    public R4.c_2 b() {
        return new R4.c_2(a.start(), a.end() - 1, 1);
    }
}
