// Stand-in for the private flag rule of kotlin.text.Regex (ensureUnicodeCase) under the name util.PatternFlags:
// case-insensitive matching also takes Unicode case, as a Regex built with IGNORE_CASE does.
package util;

import java.util.regex.Pattern;

public final class PatternFlags {
    private PatternFlags() {
    }

    public static int normalize(int flags) {
        return (flags & Pattern.CASE_INSENSITIVE) != 0 ? flags | Pattern.UNICODE_CASE : flags;
    }
}
