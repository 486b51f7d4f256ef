// Stand-in for kotlin.text.Regex under its shrunk name U4.o_2. matches/containsMatchIn hand on to the real Regex;
// find, matchEntire and replace give their matches as U4.l_2, the shape whose fields the callers read.
package U4;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;

public final class o_2 {
    private final Regex regex;

    public o_2(String pattern) {
        this.regex = new Regex(pattern);
    }

    public o_2(String pattern, int flags) {
        this.regex = new Regex(Pattern.compile(pattern, flags));
    }

    /** containsMatchIn(input). */
    public boolean a(CharSequence input) {
        return regex.containsMatchIn(input);
    }

    /** find(input, startIndex): the first match at or after startIndex, or null. */
    public l_2 b(CharSequence input, int startIndex) {
        Matcher matcher = regex.toPattern().matcher(input);
        return matcher.find(startIndex) ? new l_2(matcher, input) : null;
    }

    /** matchEntire(input): the match of the whole input, or null. */
    public l_2 d(CharSequence input) {
        Matcher matcher = regex.toPattern().matcher(input);
        return matcher.matches() ? new l_2(matcher, input) : null;
    }

    /** matches(input). */
    public boolean e(CharSequence input) {
        return regex.matches(input);
    }

    /** replace(input, transform): each match is replaced by what transform gives for it. */
    public String f(CharSequence input, Function1 transform) {
        Matcher matcher = regex.toPattern().matcher(input);
        StringBuilder result = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            result.append(input, last, matcher.start()).append((CharSequence) transform.invoke(new l_2(matcher, input)));
            last = matcher.end();
        }
        return result.append(input, last, input.length()).toString();
    }
}
