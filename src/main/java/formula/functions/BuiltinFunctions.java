/*
 * Implements the built-in functions of a formula evaluator and dispatches on a fixed index chosen
 * when the object is built. Each call receives the raw argument list and a call context, and
 * returns the computed value or null. Arguments are converted through ValueParser helpers and
 * ValueConverter keys and numbers. Results are booleans, doubles, strings, lists or maps. The
 * grouping and weighted-sum branches round their doubles to six decimal places in the same way,
 * and roundValues applies that rounding to whole nested maps.
 */
package formula.functions;

import formconfig.view.EvalContext;

import context.CallContext;

import app.expression.DateFormats;
import app.expression.TemplateUtil;
import app.expression.TextUtils2;
import app.expression.ValueFormatter;
import app.expression.ValueParser;

import codec.Base64Codec;
import codec.BaseCodec;
import codec.CodecContext;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Instances differ only by index, so one class serves every built-in function and one function is
 * just an instance with a given index.
 */
public final class BuiltinFunctions implements ExpressionFunction {
    /**
     * Values 0 through 28 select their own branch of evaluate; any other value, negative ones
     * included, runs the minimum branch under default.
     */
    public final int index;

    public BuiltinFunctions(int index) {
        this.index = index;
    }

    /**
     * Rounds every Double in the map in place and recurses into nested maps; values of other
     * types, including other Number types, are left unchanged.
     */
    public static void roundValues(Map value) {
        for (Map.Entry entry : (Set<Map.Entry>) value.entrySet()) {
            Object current = entry.getValue();
            if (current instanceof Map) {
                roundValues((Map) current);
                continue;
            }
            if (current instanceof Double) {
                double doubleValue = (Double) current;
                Pattern pattern = ValueConverter.PATTERN;
                // Adding 0.5 before floor rounds half up at the sixth decimal: 1.2345678 becomes
                // floor(1234568.3) / 1E06 = 1.234568.
                double rounded = Math.floor(doubleValue * 1E06 + 0.5) / 1E06;
                // normalizes negative zero
                if (rounded == 0.0) {
                    rounded = 0.0;
                }
                // Writing through the entry replaces the value in the caller's map itself, not in
                // a copy.
                entry.setValue(rounded);
            }
        }
    }

    @Override
    public Object evaluate(ArrayList args, CallContext ctx) {
        // Each case reads its arguments by position; requireLength is called first in most cases
        // to enforce a minimum argument count.
        switch (this.index) {
            // Logical AND over all arguments: it stops at the first argument that booleanAt reads
            // as false, so later arguments are not converted.
            case 0:
                {
                    ValueParser.requireLength(args, 1);
                    for (int i = 0; i < args.size(); i++) {
                        if (!ValueParser.booleanAt(args, i)) {
                            return Boolean.FALSE;
                        }
                    }
                    return Boolean.TRUE;
                }
            case 1:
                {
                    // Base64 decode
                    ValueParser.requireLength(args, 1);
                    String encoded = ValueParser.stringAt(args, 0);
                    Base64Codec codec = new Base64Codec(0, BaseCodec.CHUNK_SEPARATOR);
                    Charset charset = StandardCharsets.UTF_8;
                    byte[] bytes = null;
                    // A null string leaves bytes null, and an empty string gives an empty array,
                    // which skips decoding.
                    if (encoded != null) {
                        bytes = encoded.getBytes(charset);
                    }
                    if (bytes != null && bytes.length != 0) {
                        CodecContext context = new CodecContext(0);
                        codec.decode(bytes, bytes.length, context);
                        // The data call is followed by a second call with length -1. After both,
                        // context.pos is taken as the count of decoded bytes, which readResults
                        // copies out.
                        codec.decode(bytes, -1, context);
                        int available = context.pos;
                        bytes = new byte[available];
                        BaseCodec.readResults(bytes, available, context);
                    }
                    // The decoded bytes are read back as UTF-8, matching the charset used to
                    // encode the input.
                    return new String(bytes, charset);
                }
            case 2:
                {
                    // Base64 encode
                    ValueParser.requireLength(args, 1);
                    byte[] bytes = ValueParser.stringAt(args, 0).getBytes(StandardCharsets.UTF_8);
                    if (bytes != null && bytes.length != 0) {
                        Base64Codec codec = new Base64Codec(0, BaseCodec.CHUNK_SEPARATOR);
                        // Every 3 input bytes, with a final partial group, become 4 characters: 4
                        // bytes give (4 + 2) / 3 * 4 = 8. The cast to long comes before the
                        // multiply, so the product cannot wrap.
                        long encodedLength = (long) ((bytes.length + 2) / 3) * 4;
                        int lineLength = codec.lineLength;
                        if (lineLength > 0) {
                            long lineLengthLong = lineLength;
                            // When lines are chunked, one separator is added per started line:
                            // with lineLength 76, 8 characters add one separator length.
                            encodedLength += (encodedLength + lineLengthLong - 1L) / lineLengthLong * codec.chunkSeparatorLength;
                        }
                        // The result must fit a Java array, whose length is an int, so larger
                        // sizes are rejected before any encoding starts.
                        if (encodedLength > Integer.MAX_VALUE) {
                            String message = "Input array too big, the output array would be bigger (" + encodedLength
                                    + ") than the specified maximum size of 2147483647";
                            throw new IllegalArgumentException(message);
                        }
                        if (bytes.length != 0) {
                            int length = bytes.length;
                            if (bytes.length != 0) {
                                CodecContext context = new CodecContext(0);
                                codec.encode(bytes, length, context);
                                codec.encode(bytes, -1, context);
                                // Here the output byte count is pos minus readPos, unlike the
                                // decode branch, which uses pos alone.
                                int available = context.pos - context.readPos;
                                bytes = new byte[available];
                                BaseCodec.readResults(bytes, available, context);
                            }
                        }
                    }
                    // Base64 output consists only of ASCII characters, so ASCII is enough to turn
                    // the bytes into text; empty input returns an empty string.
                    Charset charset = StandardCharsets.US_ASCII;
                    return new String(bytes, charset);
                }
            case 3:
                {
                    ValueParser.requireLength(args, 1);
                    String text = ValueParser.stringAt(args, 0);
                    double parsed;
                    try {
                        // The text is handed to TextUtils2 as characters and must produce a
                        // double. A parse failure reported as IllegalArgumentException becomes
                        // null instead of propagating.
                        parsed = TextUtils2.evaluateExpression(text.toCharArray());
                    } catch (IllegalArgumentException e) {
                        return null;
                    }
                    // NaN and infinite results are reported as null, so callers only ever receive
                    // a finite Double or null.
                    if (!Double.isNaN(parsed) && !Double.isInfinite(parsed)) {
                        return parsed;
                    }
                    return null;
                }
            case 4:
                {
                    ValueParser.requireLength(args, 1);
                    Number number = ValueParser.numberAt(args, 0);
                    // Ceiling of any numeric argument, returned as a Double (2.1 gives 3.0, -2.1
                    // gives -2.0); null when the argument is not a number.
                    return number != null ? Double.valueOf(Math.ceil(number.doubleValue())) : null;
                }
            case 5:
                {
                    ValueParser.requireLength(args, 1);
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < args.size(); i++) {
                        // Concatenates every argument, not only the first, in argument order.
                        builder.append(ValueParser.stringAt(args, i));
                    }
                    return builder.toString();
                }
            case 6:
                ValueParser.requireLength(args, 2);
                // Substring test: true when the second argument occurs anywhere in the first.
                return ValueParser.stringAt(args, 0).contains(ValueParser.stringAt(args, 1));
            case 7:
                {
                    // sums the map's values; entries other than the base key are divided by their divisor
                    if (!args.isEmpty() && args.get(0) instanceof Map) {
                        Map values = (Map) args.get(0);
                        Object second = args.size() > 1 ? args.get(1) : null;
                        Map divisors = second instanceof Map ? (Map) second : null;
                        String baseKey = args.size() > 2 ? ValueConverter.toKey(args.get(2)) : null;
                        // Copying into a TreeMap orders entries by their converted key. Two keys
                        // that convert to the same text collapse into one, and the later value
                        // wins.
                        TreeMap sorted = new TreeMap<>();
                        for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                            sorted.put(ValueConverter.toKey(entry.getKey()), entry.getValue());
                        }
                        double total = 0.0;
                        for (Map.Entry entry : (Set<Map.Entry>) sorted.entrySet()) {
                            double amount = ValueConverter.toDouble(entry.getValue());
                            // Zero amounts are skipped before the divisor check, so they never
                            // need a divisor and cannot cause a null result.
                            if (amount == 0.0) {
                                continue;
                            }
                            String key = (String) entry.getKey();
                            // Example: values {a=10, b=6}, divisors {b=3} and base key a give 10 +
                            // 6 / 3 = 12.0.
                            if (key.equals(baseKey)) {
                                total += amount;
                                continue;
                            }
                            // Any nonzero entry other than the base key needs the divisor map;
                            // without it the whole result is null rather than a partial sum.
                            if (divisors == null) {
                                return null;
                            }
                            double divisor = ValueConverter.toDouble(divisors.get(key));
                            // Zero, negative or unconvertible divisors give null, which also
                            // avoids dividing by zero.
                            if (divisor <= 0.0) {
                                return null;
                            }
                            total += amount / divisor;
                        }
                        Pattern pattern = ValueConverter.PATTERN;
                        double rounded = Math.floor(total * 1E06 + 0.5) / 1E06;
                        // Same six-decimal rounding as roundValues; comparing with 0.0 also
                        // matches -0.0, so a zero total is always returned as positive zero.
                        return rounded == 0.0 ? 0.0 : rounded;
                    }
                    return null;
                }
            case 8:
                // Returns the first argument unchanged, with no conversion, or null when there are
                // no arguments.
                return !args.isEmpty() ? args.get(0) : null;
            case 9:
                ValueParser.requireLength(args, 2);
                // Suffix test on the string forms of the two arguments.
                return ValueParser.stringAt(args, 0).endsWith(ValueParser.stringAt(args, 1));
            case 10:
                {
                    ValueParser.requireLength(args, 2);
                    Number a = ValueParser.numberAt(args, 0);
                    Number b = ValueParser.numberAt(args, 1);
                    // Compares as doubles when both arguments read as numbers; otherwise falls
                    // back to string equality, where Objects.equals treats two nulls as equal.
                    return a != null && b != null
                            ? Boolean.valueOf(a.doubleValue() == b.doubleValue())
                            : Boolean.valueOf(Objects.equals(ValueParser.stringAt(args, 0), ValueParser.stringAt(args, 1)));
                }
            case 11:
                {
                    Object firstNonEmpty = "";
                    for (int i = 0; i < args.size(); i++) {
                        Object value = args.get(i);
                        // Empty here means an empty string, collection, array or map, or null.
                        // Values such as 0 or Boolean.FALSE count as non-empty and are returned.
                        if (value instanceof String ? !((String) value).isEmpty()
                                : value instanceof Collection ? !((Collection) value).isEmpty()
                                : value instanceof Object[] ? ((Object[]) value).length > 0
                                : value instanceof Map ? !((Map) value).isEmpty() : value != null) {
                            firstNonEmpty = value;
                            break;
                        }
                    }
                    // With no non-empty argument, or no arguments at all, the result is an empty
                    // string rather than null.
                    return firstNonEmpty;
                }
            case 12:
                {
                    ValueParser.requireLength(args, 1);
                    Number number = ValueParser.numberAt(args, 0);
                    // Floor toward negative infinity, so -2.1 gives -3.0; null for a non-numeric
                    // argument.
                    return number != null ? Double.valueOf(Math.floor(number.doubleValue())) : null;
                }
            case 13:
                {
                    ValueParser.requireLength(args, 2);
                    Number number = ValueParser.numberAt(args, 0);
                    Object formatted = null;
                    if (number != null) {
                        String pattern = ValueParser.stringAt(args, 1);
                        // The number is taken as epoch milliseconds; a fractional part is dropped
                        // by longValue.
                        long millis = number.longValue();
                        // In SimpleDateFormat an S field prints the millisecond count, not a
                        // fraction of a second, so unquoted S runs are rewritten as quoted literal
                        // digits before formatting.
                        if (TextUtils2.hasUnquotedS(pattern)) {
                            // replaces each unquoted run of 'S' with the quoted millisecond digits
                            StringBuilder builder = new StringBuilder(pattern.length() + 8);
                            int position = 0;
                            int inQuote = 0;
                            while (position < pattern.length()) {
                                char charAt = pattern.charAt(position);
                                if (charAt == '\'') {
                                    // Each apostrophe flips the quoted state. A doubled apostrophe
                                    // flips it twice, so the state after it is as before, and S
                                    // letters inside quotes stay untouched.
                                    inQuote ^= 1;
                                    builder.append(charAt);
                                } else {
                                    if (charAt == 'S' && inQuote == 0) {
                                        int runEnd;
                                        // Finds the end of the run of consecutive S letters that
                                        // starts at position.
                                        for (runEnd = position; runEnd < pattern.length() && pattern.charAt(runEnd) == 'S'; runEnd++) {}
                                        builder.append('\'');
                                        int runLength = runEnd - position;
                                        Object[] formatArgs = new Object[1];
                                        // Double modulo keeps the fraction in 0..999 for instants
                                        // before the epoch as well: millis -1 gives (-1 + 1000) %
                                        // 1000 = 999.
                                        long fraction = (millis % 1000L + 1000L) % 1000L;
                                        Locale locale = Locale.US;
                                        formatArgs[0] = fraction;
                                        String millisText = String.format(locale, "%03d", formatArgs);
                                        String digits;
                                        if (runLength <= 3) {
                                            // Shorter runs keep the leading digits, so fractions
                                            // are truncated, not rounded: fraction 567 with SS
                                            // gives 56.
                                            digits = millisText.substring(0, runLength);
                                        } else {
                                            // Longer runs are padded with zeros on the right:
                                            // SSSSS with fraction 567 gives 56700.
                                            StringBuilder padded = new StringBuilder(millisText);
                                            for (int i = 3; i < runLength; i++) {
                                                padded.append('0');
                                            }
                                            digits = padded.toString();
                                        }
                                        builder.append(digits);
                                        builder.append('\'');
                                        position = runEnd;
                                        continue;
                                    }
                                    builder.append(charAt);
                                }
                                position++;
                            }
                            String expandedPattern = builder.toString();
                            Locale locale = Locale.US;
                            // A new format is built for each call from the expanded pattern, with
                            // a US locale and a Gregorian calendar in the JVM default time zone.
                            DateFormat format = new SimpleDateFormat(expandedPattern, locale);
                            TimeZone zone = TimeZone.getDefault();
                            format.setCalendar(new GregorianCalendar(zone, locale));
                            formatted = format.format(new Date(millis));
                        } else {
                            // Patterns without unquoted S go to the DateFormats helper, which
                            // receives the pattern exactly as given.
                            formatted = DateFormats.getDateFormat(pattern).format(new Date(millis));
                        }
                    }
                    return formatted;
                }
            case 14:
                {
                    ValueParser.requireLength(args, 2);
                    Number a = ValueParser.numberAt(args, 0);
                    Number b = ValueParser.numberAt(args, 1);
                    // Greater-or-equal on doubles; any non-numeric operand gives false, not null.
                    return a != null && b != null
                            ? Boolean.valueOf(a.doubleValue() >= b.doubleValue()) : Boolean.FALSE;
                }
            case 15:
                {
                    ValueParser.requireLength(args, 2);
                    Map data;
                    if (args.size() <= 0) {
                        data = new HashMap<>();
                    } else {
                        Object first = args.get(0);
                        // A map argument is used directly. A string is parsed as JSON into a map.
                        // Anything else, as well as a parse failure or a null parse result, gives
                        // an empty map.
                        if (first instanceof Map) {
                            data = (Map) first;
                        } else if (first instanceof String) {
                            try {
                                data = (Map) ValueParser.MAPPER.fromJson((String) first, Map.class);
                                if (data == null) {
                                    data = new HashMap<>();
                                }
                            } catch (Exception e) {
                                data = new HashMap<>();
                            }
                        } else {
                            data = new HashMap<>();
                        }
                    }
                    String path = ValueParser.stringAt(args, 1);
                    EvalContext evalContext = (EvalContext) ctx.evalContext;
                    // The path is resolved against the data; the evaluation context from the call
                    // context is passed along, or null when it has none.
                    return evalContext == null ? TemplateUtil.lookupPath(path, data, null) : TemplateUtil.lookupPath(path, data, evalContext);
                }
            case 16:
                {
                    // sums (optionally weighted) row values into nested maps keyed by the group fields
                    if (!args.isEmpty() && args.get(0) instanceof List) {
                        List rows = (List) args.get(0);
                        Object second = args.size() > 1 ? args.get(1) : null;
                        ArrayList groupKeys;
                        // Group fields may come as a list, where each element is converted with
                        // toKey, or as a single non-empty string. Any other form, or an empty
                        // result, returns null.
                        if (second instanceof List) {
                            groupKeys = new ArrayList<>();
                            for (Object key : (List) second) {
                                groupKeys.add(ValueConverter.toKey(key));
                            }
                        } else if (second instanceof String) {
                            String single = (String) second;
                            if (!single.isEmpty()) {
                                groupKeys = new ArrayList<>(1);
                                groupKeys.add(single);
                            } else {
                                groupKeys = null;
                            }
                        } else {
                            groupKeys = null;
                        }
                        if (groupKeys != null && !groupKeys.isEmpty()) {
                            String valueKey = ValueParser.stringAt(args, 2);
                            String weightKey = "";
                            if (args.size() > 3) {
                                weightKey = ValueParser.stringAt(args, 3);
                            }
                            // An empty weight field, the default when no fourth argument is given,
                            // means each row adds its value unweighted.
                            boolean empty = weightKey.isEmpty();
                            LinkedHashMap result = new LinkedHashMap<>();
                            for (Object row : rows) {
                                if (!(row instanceof Map)) {
                                    continue;
                                }
                                Map rowMap = (Map) row;
                                // Example: rows {g=x, v=2, w=3} and {g=x, v=1, w=4} grouped by g
                                // with value v and weight w give {x=2*3 + 1*4 = 10.0}.
                                double amount = ValueConverter.toDouble(rowMap.get(valueKey)) * (!empty ? ValueConverter.toDouble(rowMap.get(weightKey)) : 1.0);
                                int last = groupKeys.size() - 1;
                                Map level = result;
                                // Every group field except the last adds one nested map level,
                                // created on first use in row order. A non-map found at that name
                                // is replaced by a new map.
                                for (int i = 0; i < last; i++) {
                                    String name = ValueConverter.toKey(rowMap.get(groupKeys.get(i)));
                                    Object child = level.get(name);
                                    // Rows that are not maps were skipped earlier and never reach
                                    // this point.
                                    if (!(child instanceof Map)) {
                                        child = new LinkedHashMap<>();
                                        level.put(name, child);
                                    }
                                    level = (Map) child;
                                }
                                String name = ValueConverter.toKey(rowMap.get(groupKeys.get(last)));
                                Object previous = level.get(name);
                                // The last group field names the leaf, where amounts accumulate. A
                                // non-Double already stored at that name counts as 0.0 and is
                                // overwritten.
                                level.put(name, (previous instanceof Double ? ((Double) previous).doubleValue() : 0.0) + amount);
                            }
                            // Rounding happens once, after all rows are summed, so rounding errors
                            // do not add up row by row.
                            roundValues(result);
                            return result;
                        }
                    }
                    return null;
                }
            case 17:
                {
                    ValueParser.requireLength(args, 2);
                    Number a = ValueParser.numberAt(args, 0);
                    Number b = ValueParser.numberAt(args, 1);
                    return a != null && b != null
                            ? Boolean.valueOf(a.doubleValue() > b.doubleValue()) : Boolean.FALSE;
                }
            case 18:
                ValueParser.requireLength(args, 3);
                // Only the condition is converted to a boolean; the chosen branch value is
                // returned as given.
                return ValueParser.booleanAt(args, 0) ? args.get(1) : args.get(2);
            case 19:
                {
                    ValueParser.requireLength(args, 2);
                    Object source = args.get(0);
                    Number indexNumber = ValueParser.numberAt(args, 1);
                    Object item = null;
                    if (indexNumber != null) {
                        double doubleValue = indexNumber.doubleValue();
                        // NaN, infinities and values at or below -1 are rejected; values between
                        // -1 and 0, such as -0.5, truncate to index 0.
                        if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue) && !(doubleValue <= -1.0)) {
                            int position = Integer.MAX_VALUE;
                            // Large values clamp to Integer.MAX_VALUE, which is never below a
                            // size, so such indexes yield null instead of overflowing the cast.
                            // Fractions truncate: 1.9 reads index 1.
                            if (!(doubleValue >= 2.147483647E09)) {
                                position = (int) doubleValue;
                            }
                            if (source instanceof Object[]) {
                                Object[] array = (Object[]) source;
                                if (position < array.length) {
                                    item = array[position];
                                }
                            } else if (source instanceof List) {
                                List list = (List) source;
                                if (position < list.size()) {
                                    item = list.get(position);
                                }
                            } else if (source instanceof Collection) {
                                Collection collection = (Collection) source;
                                if (position < collection.size()) {
                                    // For a collection that is not a list, the position refers to
                                    // the order of toArray.
                                    item = collection.toArray()[position];
                                }
                            } else if (source instanceof Map) {
                                Map map = (Map) source;
                                if (position < map.size()) {
                                    // For a map, the position indexes the array returned by
                                    // TemplateUtil.sortedValues, not the map's own iteration
                                    // order.
                                    item = TemplateUtil.sortedValues(map)[position];
                                }
                            } else if (source instanceof String) {
                                String text = (String) source;
                                if (position < text.length()) {
                                    // For a string, the character at the position is returned as a
                                    // one-character string.
                                    item = String.valueOf(text.charAt(position));
                                }
                            }
                        }
                    }
                    return item;
                }
            case 20:
                {
                    ValueParser.requireLength(args, 1);
                    Object value = args.get(0);
                    // A single non-list value is converted with toText, and null becomes an empty
                    // string.
                    if (!(value instanceof List)) {
                        if (value == null) {
                            return "";
                        }
                        return ValueFormatter.toText(value);
                    }
                    List parts = (List) value;
                    // The separator defaults to an empty string and goes only between elements; an
                    // empty list gives an empty string.
                    String sep = args.size() >= 2 ? ValueParser.stringAt(args, 1) : "";
                    StringBuilder joinBuilder = new StringBuilder();
                    for (int i = 0; i < parts.size(); i++) {
                        if (i > 0) {
                            joinBuilder.append(sep);
                        }
                        joinBuilder.append(ValueFormatter.toText(parts.get(i)));
                    }
                    return joinBuilder.toString();
                }
            case 21:
                {
                    ValueParser.requireLength(args, 2);
                    Number a = ValueParser.numberAt(args, 0);
                    Number b = ValueParser.numberAt(args, 1);
                    return a != null && b != null
                            ? Boolean.valueOf(a.doubleValue() <= b.doubleValue()) : Boolean.FALSE;
                }
            case 22:
                {
                    ValueParser.requireLength(args, 1);
                    Object value = args.get(0);
                    if (value instanceof Object[]) {
                        return Integer.valueOf(((Object[]) value).length);
                    }
                    if (value instanceof Collection) {
                        return Integer.valueOf(((Collection) value).size());
                    }
                    if (value instanceof String) {
                        return Integer.valueOf(((String) value).length());
                    }
                    if (value instanceof Map) {
                        return Integer.valueOf(((Map) value).size());
                    }
                    // Null and any other value type have size 0.
                    return 0;
                }
            case 23:
                {
                    ValueParser.requireLength(args, 2);
                    Number a = ValueParser.numberAt(args, 0);
                    Number b = ValueParser.numberAt(args, 1);
                    return a != null && b != null
                            ? Boolean.valueOf(a.doubleValue() < b.doubleValue()) : Boolean.FALSE;
                }
            case 24:
                {
                    // copies each row and stores the option looked up by the row's key field
                    if (!args.isEmpty() && args.get(0) instanceof List) {
                        List rows = (List) args.get(0);
                        String keyField = ValueParser.stringAt(args, 1);
                        Object third = args.size() > 2 ? args.get(2) : null;
                        Map options = third instanceof Map ? (Map) third : null;
                        String targetField = ValueParser.stringAt(args, 3);
                        Object defaultValue = "";
                        if (args.size() > 4) {
                            defaultValue = args.get(4);
                        }
                        ArrayList result = new ArrayList<>(rows.size());
                        for (Object row : rows) {
                            if (!(row instanceof Map)) {
                                result.add(row);
                                continue;
                            }
                            Map rowMap = (Map) row;
                            // Each map row is copied before the target field is set, so the input
                            // rows stay unmodified; rows that are not maps pass through as they
                            // are.
                            Map copy = new LinkedHashMap<>(rowMap);
                            Object option;
                            if (options == null) {
                                option = null;
                            } else {
                                option = options.get(ValueConverter.toKey(rowMap.get(keyField)));
                            }
                            // A missing option map, a missing key and an option stored as null all
                            // fall back to the default, which is an empty string unless a fifth
                            // argument is given.
                            if (option == null) {
                                option = defaultValue;
                            }
                            copy.put(targetField, option);
                            result.add(copy);
                        }
                        return result;
                    }
                    return null;
                }
            case 25:
                {
                    ValueParser.requireLength(args, 2);
                    String text = ValueParser.stringAt(args, 0);
                    // find succeeds on a match anywhere in the text; the whole string does not
                    // have to match.
                    return ValueParser.compilePattern(ValueParser.stringAt(args, 1)).matcher(text).find();
                }
            case 26:
                {
                    ValueParser.requireLength(args, 1);
                    Double max = null;
                    // The maximum of the doubles that toNumberList yields from the arguments, or
                    // null when it yields none.
                    for (Double current : (ArrayList<Double>) ValueParser.toNumberList(args)) {
                        max = max == null ? current : Double.valueOf(Math.max(max.doubleValue(), current.doubleValue()));
                    }
                    return max;
                }
            case 27:
                {
                    ValueParser.requireLength(args, 1);
                    String hash = TextUtils2.md5Hex(ValueParser.stringAt(args, 0));
                    // Returns characters at indexes 8 through 23 of the hash string, 16 characters
                    // in all, or null when no hash was produced.
                    return hash != null ? hash.substring(8, 24) : null;
                }
            case 28:
                ValueParser.requireLength(args, 1);
                // Returns the full string from TextUtils2.md5Hex for the first argument's string
                // form.
                return TextUtils2.md5Hex(ValueParser.stringAt(args, 0));
            // Minimum over the same number list as the maximum branch, with null for an empty
            // list.
            default:
                {
                    ValueParser.requireLength(args, 1);
                    Double min = null;
                    for (Double current : (ArrayList<Double>) ValueParser.toNumberList(args)) {
                        min = min == null ? current : Double.valueOf(Math.min(min.doubleValue(), current.doubleValue()));
                    }
                    return min;
                }
        }
    }
}
