package formula.functions;

import app.expression.ValueFormatter;
import app.expression.ValueParser;

import java.util.regex.Pattern;

/** Reads function arguments as map keys and as amounts (convertSum, groupSum, mapField). */
public final class ValueConverter {
    /** A plain decimal number with an optional sign and exponent. */
    public static final Pattern PATTERN = ValueParser.NUMBER_PATTERN;

    private ValueConverter() {
    }

    /** The key text of a value: "" for null or the missing-argument marker, else its text form (1.0 gives "1"). */
    public static String toKey(Object value) {
        return value == null || value == ValueParser.EMPTY ? "" : ValueFormatter.toText(value);
    }

    /** A number's value; a string parsed as a number; 0.0 for anything else or text that is not a number. */
    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String && value != ValueParser.EMPTY) {
            Double parsed = ValueParser.parseDouble((String) value);
            return parsed != null ? parsed : 0.0;
        }
        return 0.0;
    }
}
