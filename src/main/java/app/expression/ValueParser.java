/*
 * Converts loosely typed argument lists into numbers, strings and booleans. parseDouble is the
 * shared numeric path: collectNumbers flattens nested values through it, and numberAt uses it for
 * strings. compilePattern keeps a bounded cache of compiled regular expressions.
 */
package app.expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public abstract class ValueParser {

    public static final com.google.gson.Gson MAPPER = new com.google.gson.Gson();
    public static final ConcurrentHashMap<String, Pattern> PATTERN_CACHE = new ConcurrentHashMap();
    /**
     * EMPTY is a distinct instance, and numberAt compares against it by reference, so only this
     * exact object is treated as absent.
     */
    public static final String EMPTY = new String("");
    public static final java.util.regex.Pattern NUMBER_PATTERN = Pattern.compile("[+-]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?");

    /**
     * Flattens Collections and Object[] recursively and adds each number it finds. Primitive
     * arrays such as int[] are not Object[], so they are skipped, as are non-numeric strings and
     * other types.
     */
    public static void collectNumbers(Object value, ArrayList<Double> output) {
        if(value == null) return;

        if (value instanceof Collection) {
            for (Object i : (Collection<?>)value) {
                collectNumbers(i, output);
            }
        } else if (value instanceof Object[]) {
            for (Object i : (Object[])value) {
                collectNumbers(i, output);
            }
        } else if (value instanceof Number) {
            output.add(((Number)value).doubleValue());
        } else {
            if (value instanceof String) {
                String s = TemplateUtil.trimWhitespace((String)value);
                if (s.isEmpty()) return;

                final Double d;
                if ((d = parseDouble(s)) != null) {
                    output.add(d);
                }

            }
        }
    }

    public static ArrayList<Double> toNumberList(ArrayList<Object> arrayList) {
        ArrayList<Double> result = new ArrayList<>();

        for (Object item : arrayList) {
            collectNumbers(item, result);
        }

        return result;
    }

    /**
     * Once the cache holds 256 entries it is emptied completely before the new pattern is added,
     * which bounds its memory use.
     */
    public static Pattern compilePattern(String pattern) {
        Pattern cached = PATTERN_CACHE.get(pattern);
        if (cached != null) {
            return cached;
        } else {
            Pattern compiled = Pattern.compile(pattern);
            if (PATTERN_CACHE.size() >= 256) {
                PATTERN_CACHE.clear();
            }
            PATTERN_CACHE.put(pattern, compiled);
            return compiled;
        }
    }

    /**
     * The index is not range-checked here, unlike stringAt. A string goes through parseDouble, so
     * "abc" gives null and " 12 " gives 12.0.
     */
    public static Number numberAt(List<Object> list, int index) {
        Object value = list.get(index);
        if (value != null) {
            if (value == EMPTY) return null;
            if (value instanceof Number) {
                return (Number)value;
            }

            if (value instanceof String) {
                return (Number)parseDouble((String) value);
            }
        }
        return null;
    }

    /**
     * A null list, an out-of-range index or a null element all give "". Types other than text,
     * Boolean or Character are rendered by ValueFormatter.toText.
     */
    public static String stringAt(List<Object> list, int index) {
        if (list != null && index >= 0 && index < list.size()) {
            Object value = list.get(index);
            if (value == null) {
                return "";
            }

            if (value instanceof CharSequence) {
                return value.toString();
            }

            if (value instanceof Boolean) {
                return ((Boolean)value)?"true":"false";
            }

            if (value instanceof Character) {
                return value.toString();
            }
            return ValueFormatter.toText(value);
        }

        return "";
    }

    /**
     * A number counts as true only when its text from ValueFormatter.toText is "1" after trimming.
     * Any other type gives false.
     */
    public static boolean booleanAt(ArrayList<Object> context, int index) {
        Object value = context.get(index);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }

        if (value instanceof Number) {
            return parseBoolean(ValueFormatter.toText(value));
        }

        if (value instanceof String) {
            return parseBoolean((String) value);
        }
       return false;
    }

    public static boolean parseBoolean(String text) {
        String trimmed = TemplateUtil.trimWhitespace(text).toLowerCase(Locale.ROOT);
        // Matching is case-insensitive after trimming, so " YES " and "On" are true, while "no",
        // "0" and unrecognised words are false.
        return "1".equals(trimmed) || "true".equals(trimmed) || "on".equals(trimmed) || "yes".equals(trimmed) || "y".equals(trimmed);
    }

    /**
     * The text must match NUMBER_PATTERN in full, so "1e3" gives 1000.0 and "1,000" gives null.
     * "1e999" matches but overflows to infinity, so it also gives null.
     */
    public static Double parseDouble(String s) {
        String trimmed = TemplateUtil.trimWhitespace(s);
        if (trimmed != null && !trimmed.isEmpty()) {
            boolean value;
            if ((!(value = NUMBER_PATTERN.matcher(trimmed).matches()))) {
                return null;
            } else {
                try {
                    double d = Double.parseDouble(trimmed);
                    return !Double.isInfinite(d) && !Double.isNaN(d) ? d : null;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        // Blank input yields 0.0, unlike malformed input, which yields null.
        return 0.0;
    }

    /**
     * Throws when the list is null or has fewer than expectedCount elements. Extra elements are
     * allowed.
     */
    public static void requireLength(List<Object> list, int expectedCount) {
        if (list == null || list.size() < expectedCount) {
            throw new IllegalArgumentException("参数长度不够");
        }
    }
}
