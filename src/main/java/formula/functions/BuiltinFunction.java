/*
 * Evaluates one built-in expression function chosen by the kind given at construction: comparison,
 * boolean OR, regex replace and split, substring, sum, case change, rounding, random numbers,
 * percent-encoding, number formatting and date parsing. Arguments are read through ValueParser,
 * and every case except the random number checks the argument count with requireLength first.
 * Number formatting compiles its pattern into a DecimalPattern held in a shared cache, then
 * formats the decimal digits of Double.toString by hand. Date parsing either hands the text to
 * DateFormats or, for formats TextUtils2.hasUnquotedS accepts, cuts the format into tokens and
 * matches the text field by field before checking the result with a GregorianCalendar.
 */
package formula.functions;

import context.CallContext;

import app.expression.DateFormats;
import app.expression.DecimalPattern;
import app.expression.ResolveContext;
import app.expression.TextUtils2;
import app.expression.Token;
import app.expression.ValueParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import text.PatternParts;

import util.StringBuilders;

public final class BuiltinFunction implements ExpressionFunction {

    /**
     * Selects the case in evaluate; any value outside 0 to 13 falls to the default branch, which
     * percent-encodes.
     */
    public final int kind;

    public BuiltinFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object evaluate(ArrayList args, CallContext ctx) {
        switch (this.kind) {
            case 0:
                ValueParser.requireLength(args, 2);
                Number left = ValueParser.numberAt(args, 0);
                Number right = ValueParser.numberAt(args, 1);
                // Numbers are compared as doubles only when both arguments read as numbers, so 1
                // and 1.0 count as equal; otherwise the string forms are compared.
                if (left != null && right != null) {
                    return Boolean.valueOf(left.doubleValue() != right.doubleValue());
                }
                return Boolean.valueOf(!Objects.equals(ValueParser.stringAt(args, 0), ValueParser.stringAt(args, 1)));
            case 1:
                ValueParser.requireLength(args, 1);
                // Returns true at the first argument that reads as true, without reading later
                // ones; false if none does.
                for (int i = 0; i < args.size(); i++) {
                    if (ValueParser.booleanAt(args, i)) {
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            case 2:
                ValueParser.requireLength(args, 2);
                return parseDateValue(ValueParser.stringAt(args, 0), ValueParser.stringAt(args, 1));
            case 3:
                return formatNumber(args);
            case 4:
                return Double.valueOf(Math.random());
            case 5:
                ValueParser.requireLength(args, 3);
                String input = ValueParser.stringAt(args, 0);
                String regex = ValueParser.stringAt(args, 1);
                String replacement = ValueParser.stringAt(args, 2);
                return ValueParser.compilePattern(regex).matcher(input).replaceAll(replacement);
            case 6:
                ValueParser.requireLength(args, 1);
                Number number = ValueParser.numberAt(args, 0);
                // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2; a non-numeric
                // argument gives null.
                return number == null ? null : Long.valueOf(Math.round(number.doubleValue()));
            case 7:
                ValueParser.requireLength(args, 2);
                String text = ValueParser.stringAt(args, 0);
                // A limit of -1 keeps every empty piece, including those at the end, which the
                // loop below then trims.
                String[] parts = ValueParser.compilePattern(ValueParser.stringAt(args, 1)).split(text, -1);
                ArrayList<String> pieces = new ArrayList<>(parts.length);
                for (String part : parts) {
                    pieces.add(part);
                }
                // drop trailing empty pieces
                while (!pieces.isEmpty() && pieces.get(pieces.size() - 1).isEmpty()) {
                    pieces.remove(pieces.size() - 1);
                }
                // Splitting "a,b,," on "," yields a, b, "", "" and returns [a, b]; an empty text
                // splits into one empty piece and so returns an empty list.
                return pieces;
            case 8:
                ValueParser.requireLength(args, 2);
                return ValueParser.stringAt(args, 0).startsWith(ValueParser.stringAt(args, 1));
            case 9:
                ValueParser.requireLength(args, 3);
                String source = ValueParser.stringAt(args, 0);
                Number startArg = ValueParser.numberAt(args, 1);
                Number endArg = ValueParser.numberAt(args, 2);
                // A missing start reads as 0 and a missing end as the text length; both are then
                // clamped into 0..length, so "hello" with -2 and 10 gives "hello", and a start
                // past the end, such as 4 and 2, gives an empty string instead of throwing.
                int idx = startArg == null ? 0 : startArg.intValue();
                int end = endArg == null ? source.length() : endArg.intValue();
                if (idx < 0) {
                    idx = 0;
                }
                if (idx > source.length()) {
                    idx = source.length();
                }
                if (end < 0) {
                    end = 0;
                }
                if (end > source.length()) {
                    end = source.length();
                }
                if (idx > end) {
                    return "";
                }
                return source.substring(idx, end);
            case 10:
                ValueParser.requireLength(args, 1);
                double dSum = 0.0d;
                // Sums, as a double, the values ValueParser.toNumberList returns for the
                // arguments; no arguments' values means a sum of 0.0.
                for (Double value2 : (ArrayList<Double>) ValueParser.toNumberList(args)) {
                    dSum += value2.doubleValue();
                }
                return Double.valueOf(dSum);
            case 11:
                ValueParser.requireLength(args, 1);
                // toLowerCase and toUpperCase without a locale use the JVM default locale.
                return ValueParser.stringAt(args, 0).toLowerCase();
            case 12:
                ValueParser.requireLength(args, 1);
                return ValueParser.stringAt(args, 0).toUpperCase();
            case 13:
                ValueParser.requireLength(args, 1);
                return percentDecode(ValueParser.stringAt(args, 0));
            default:
                ValueParser.requireLength(args, 1);
                return percentEncode(ValueParser.stringAt(args, 0));
        }
    }

    /**
     * Decodes %XX escapes as UTF-8, returning the input unchanged when it has no '%', and null
     * when an escape is cut short, holds a character hexValue rejects, or the bytes are not valid
     * UTF-8. A '+' is kept as it is.
     */
    private static String percentDecode(String input) {
        if (input.indexOf('%') < 0) {
            return input;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(input.length());
        StringBuilder sb = new StringBuilder(input.length());
        // REPORT makes bad byte sequences throw instead of becoming replacement characters, so
        // they end as null below.
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        int i = 0;
        while (i < input.length()) {
            char c = input.charAt(i);
            if (c == '%') {
                // Each run of adjacent escapes is gathered into one byte array and decoded
                // together, so a multi-byte sequence such as %C3%A9 becomes one character;
                // decoding each escape alone would split it.
                out.reset();
                while (i < input.length() && input.charAt(i) == '%') {
                    // Two characters must follow the '%': for "ab%4" i is 2, i + 2 equals the
                    // length 4, and null is returned.
                    if (i + 2 >= input.length()) {
                        return null;
                    }
                    int high = ResolveContext.hexValue(input.charAt(i + 1));
                    int low = ResolveContext.hexValue(input.charAt(i + 2));
                    if (high < 0 || low < 0) {
                        return null;
                    }
                    out.write((high << 4) | low);
                    i += 3;
                }
                try {
                    sb.append(decoder.reset().decode(ByteBuffer.wrap(out.toByteArray())));
                } catch (CharacterCodingException e) {
                    return null;
                }
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Encodes the UTF-8 bytes of the input, keeping ASCII letters, digits and -_.!~*'() and
     * writing every other byte as '%' followed by two characters from ResolveContext.DIGITS picked
     * by its high and low four bits.
     */
    private static String percentEncode(String input) {
        char[] digits = ResolveContext.DIGITS;
        byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            // Masking with 255 turns a negative byte into 0..255, so byte 0xC3 indexes as 195 and
            // gives digits[12] then digits[3]; without it index >> 4 would be negative.
            int index = b & 255;
            if ((index >= 65 && index <= 90) || ((index >= 97 && index <= 122) || ((index >= 48 && index <= 57) || "-_.!~*'()".indexOf(index) >= 0))) {
                sb.append((char) index);
            } else {
                sb.append('%');
                sb.append(digits[index >> 4]);
                sb.append(digits[b & 15]);
            }
        }
        return sb.toString();
    }

    /**
     * Formats a number with a decimal pattern, returning null when the value is not a number, NaN
     * or infinite. The pattern is compiled once into a DecimalPattern and then applied to the
     * decimal digits of Double.toString, so rounding works on those printed digits rather than on
     * the binary value.
     */
    private static String formatNumber(ArrayList args) {
        ValueParser.requireLength(args, 2);
        Number value = ValueParser.numberAt(args, 0);
        if (value == null) {
            return null;
        }
        double amount = value.doubleValue();
        String pattern = ValueParser.stringAt(args, 1);
        DecimalPattern format = (DecimalPattern) DecimalPattern.cache.get(pattern);
        if (format == null) {
            // position of the first ';' outside quotes, -1 if there is none
            int split = -1;
            boolean quoted = false;
            // Quote characters toggle quoting, so a ';' inside quotes stays part of the positive
            // section, and a doubled quote leaves the state unchanged.
            for (int i = 0; i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                if (c == '\'') {
                    quoted = !quoted;
                } else if (c == ';' && !quoted) {
                    split = i;
                    break;
                }
            }
            PatternParts positive = DecimalPattern.parsePattern(split >= 0 ? pattern.substring(0, split) : pattern);
            String body = ((StringBuilder) positive.digits).toString();
            int dot = body.indexOf('.');
            String integerPattern = dot >= 0 ? body.substring(0, dot) : body;
            String decimalPattern = dot >= 0 ? body.substring(dot + 1).replace(".", "").replace(",", "") : "";
            format = new DecimalPattern();
            format.positivePrefix = "";
            format.positiveSuffix = "";
            format.negativePrefix = "";
            format.negativeSuffix = "";
            boolean hasDigit = false;
            for (int i = 0; i < body.length(); i++) {
                char charAt = body.charAt(i);
                if (charAt >= '0' && charAt <= '9') {
                    hasDigit = true;
                }
            }
            // Here groupingSize counts digit characters in the integer part and later acts as the
            // minimum integer length, minIntegerDigits counts digit characters in the fraction
            // part and later acts as the minimum fraction length, and multiplier holds the group
            // width. For a body of "#,##0.00" these are 1, 2 and 3, with maxFractionDigits 2.
            for (int i2 = 0; i2 < integerPattern.length(); i2++) {
                char charAt2 = integerPattern.charAt(i2);
                if (charAt2 >= '0' && charAt2 <= '9') {
                    format.groupingSize++;
                }
            }
            for (int i3 = 0; i3 < decimalPattern.length(); i3++) {
                char charAt3 = decimalPattern.charAt(i3);
                if (charAt3 >= '0' && charAt3 <= '9') {
                    format.minIntegerDigits++;
                }
            }
            format.maxFractionDigits = decimalPattern.length();
            int commaLoc = integerPattern.lastIndexOf(',');
            format.multiplier = commaLoc >= 0 ? integerPattern.substring(commaLoc + 1).replace(",", "").length() : 0;
            // A pattern with a '.' but no digit characters at all, such as "#.##", still gets one
            // integer digit, so 0.5 prints with a leading 0.
            if (dot >= 0 && !hasDigit) {
                format.groupingSize = 1;
            }
            format.positivePrefix = ((StringBuilder) positive.prefix).toString();
            format.positiveSuffix = ((StringBuilder) positive.suffix).toString();
            // Without a ';' section the negative form is the positive prefix with a leading '-'; a
            // second section supplies only a prefix and suffix, and its digits are not used.
            format.negativePrefix = "-" + format.positivePrefix;
            format.negativeSuffix = format.positiveSuffix;
            if (split >= 0) {
                PatternParts np = DecimalPattern.parsePattern(pattern.substring(split + 1));
                format.negativePrefix = ((StringBuilder) np.prefix).toString();
                format.negativeSuffix = ((StringBuilder) np.suffix).toString();
            }
            format.minExponentDigits = positive.scale;
            // useGrouping is set only for a pattern with a '.' and nothing after it, which later
            // forces the "." join even with no fraction; decimalSeparatorAlwaysShown is set only
            // for the exact pattern "0" and makes rounding truncate.
            format.useGrouping = dot >= 0 && decimalPattern.isEmpty();
            format.decimalSeparatorAlwaysShown = "0".equals(pattern);
            // The cache is keyed by the exact pattern text and emptied whole once it holds 256
            // entries, which bounds its size.
            if (DecimalPattern.cache.size() >= 256) {
                DecimalPattern.cache.clear();
            }
            DecimalPattern.cache.put(pattern, format);
        }
        DecimalPattern f = format;
        // NaN and infinity are rejected after compiling, so their pattern is still cached.
        if (Double.isNaN(amount) || Double.isInfinite(amount)) {
            return null;
        }
        boolean neg = amount < 0.0d;
        // Double.toString gives plain or E notation; the mantissa digits are joined into all, and
        // dp is where the decimal point falls within them. 1.0E10 gives all "10" and dp 11, and
        // 1.0E-5 gives all "10" and dp -4.
        String s = Double.toString(Math.abs(amount));
        int ei = s.indexOf(69);
        String mant = ei >= 0 ? s.substring(0, ei) : s;
        int pp = ei >= 0 ? Integer.parseInt(s.substring(ei + 1)) : 0;
        int dot2 = mant.indexOf(46);
        String intS = dot2 >= 0 ? mant.substring(0, dot2) : mant;
        String all = dot2 >= 0 ? StringBuilders.of(intS).append(mant.substring(dot2 + 1)).toString() : intS;
        int dp = intS.length() + pp;
        // wl is the split point after shifting by minExponentDigits; a negative split is padded
        // with leading zeros, so 1.0E-5 becomes "000010" split at 0, i.e. 0.000010, and a split
        // past the end is padded with trailing zeros.
        int wl = f.minExponentDigits + dp;
        if (wl < 0) {
            all = DecimalPattern.zeros(-wl) + all;
            wl = 0;
        }
        if (wl > all.length()) {
            all = all.concat(DecimalPattern.zeros(wl - all.length()));
        }
        String leftS = all.substring(0, wl);
        String rightS = all.substring(wl);
        if (rightS.length() > f.maxFractionDigits) {
            // Rounding is half up on the first dropped digit. Rounding 9.995 to two places carries
            // through the nines: "999" becomes "000", a leading 1 is added, and the result splits
            // into "10" and "00".
            boolean down = f.decimalSeparatorAlwaysShown || rightS.charAt(f.maxFractionDigits) < '5';
            rightS = rightS.substring(0, f.maxFractionDigits);
            if (!down) {
                char[] chars = (leftS + rightS).toCharArray();
                int i4 = chars.length - 1;
                while (i4 >= 0 && chars[i4] == '9') {
                    chars[i4] = '0';
                    i4--;
                }
                String rounded;
                if (i4 >= 0) {
                    chars[i4]++;
                    rounded = new String(chars);
                } else {
                    rounded = "1".concat(new String(chars));
                }
                leftS = rounded.substring(0, rounded.length() - rightS.length());
                rightS = rounded.substring(rounded.length() - rightS.length());
            }
        }
        int end = rightS.length();
        // Trailing zeros of the fraction are dropped down to minIntegerDigits, then the fraction
        // is padded back up to it, so "50" with a minimum of 1 becomes "5".
        while (end > f.minIntegerDigits && rightS.charAt(end - 1) == '0') {
            end--;
        }
        String rs = rightS.substring(0, end);
        if (rs.length() < f.minIntegerDigits) {
            rs = rs.concat(DecimalPattern.zeros(f.minIntegerDigits - rs.length()));
        }
        int st = 0;
        while (st < leftS.length() && leftS.charAt(st) == '0') {
            st++;
        }
        String ls = leftS.substring(st);
        // lz marks a result whose digits are all zero after rounding; it suppresses the negative
        // prefix, so -0.001 with two fraction places prints as 0.00 rather than -0.00.
        boolean lz = ls.isEmpty();
        for (int i5 = 0; lz && i5 < rs.length(); i5++) {
            if (rs.charAt(i5) != '0') {
                lz = false;
            }
        }
        if (ls.length() < f.groupingSize) {
            ls = DecimalPattern.zeros(f.groupingSize - ls.length()).concat(ls);
        }
        if (ls.isEmpty() && rs.isEmpty()) {
            ls = "0";
        }
        // Integer digits are grouped from the right by the width in multiplier: a leading group of
        // length % width, or a full group when that is 0, then comma-led groups, so "1234" with
        // width 3 becomes "1,234".
        if (f.multiplier > 0 && ls.length() > f.multiplier) {
            StringBuilder g = new StringBuilder();
            int head2 = ls.length() % f.multiplier;
            if (head2 == 0) {
                head2 = f.multiplier;
            }
            g.append(ls, 0, head2);
            for (int i6 = head2; i6 < ls.length(); i6 += f.multiplier) {
                g.append(',');
                g.append(ls, i6, i6 + f.multiplier);
            }
            ls = g.toString();
        }
        String result = ls;
        // The "." join is skipped when the fraction is empty, unless useGrouping requires it.
        if (!rs.isEmpty() || f.useGrouping) {
            result = org.bouncycastle.jcajce.provider.digest.a_2.d(result, ".", rs);
        }
        return neg && !lz ? f.negativePrefix + result + f.negativeSuffix : f.positivePrefix + result + f.positiveSuffix;
    }

    /**
     * Returns epoch milliseconds for the text, or null when it does not match. The parse must
     * consume the whole text, so trailing characters after a valid value give null.
     */
    private static Long parseDateValue(String fieldValue, String format) {
        if (TextUtils2.hasUnquotedS(format)) {
            return parseCompactDate(fieldValue, format);
        }
        try {
            ParsePosition pos = new ParsePosition(0);
            Date date = DateFormats.getDateFormat(format).parse(fieldValue, pos);
            if (date != null && pos.getIndex() == fieldValue.length()) {
                return date.getTime();
            }
        } catch (IllegalArgumentException e) {
            // an invalid pattern yields no value
        }
        return null;
    }

    /**
     * Parses by hand in two passes: the format is first cut into tokens, where each run of one
     * letter from yMdHhmsSEa becomes a token holding the letter and run length and anything else,
     * other letters included, becomes literal text through TextUtils2.appendText; the tokens are
     * then matched in order against the text.
     */
    private static Long parseCompactDate(String fieldValue, String format) {
        ArrayList<Token> listParse = new ArrayList<>();
        int f = 0;
        while (f < format.length()) {
            char fc = format.charAt(f);
            if (fc == '\'') {
                StringBuilder quotedText = new StringBuilder();
                int q = f + 1;
                if (q >= format.length() || format.charAt(q) != '\'') {
                    // quoted text; a doubled quote inside it stands for one quote
                    while (q < format.length()) {
                        if (format.charAt(q) != '\'') {
                            quotedText.append(format.charAt(q));
                            q++;
                            continue;
                        }
                        int afterQuote = q + 1;
                        if (afterQuote >= format.length() || format.charAt(afterQuote) != '\'') {
                            break;
                        }
                        quotedText.append('\'');
                        q += 2;
                    }
                    // An unclosed quote takes the rest of the format as literal text, and f then
                    // passes the length, which ends the loop.
                    f = q + 1;
                } else {
                    // Two quotes in a row outside quoted text stand for one literal quote.
                    quotedText.append('\'');
                    f += 2;
                }
                TextUtils2.appendText(quotedText.toString(), listParse);
                continue;
            }
            if ("yMdHhmsSEa".indexOf(fc) >= 0) {
                int runEnd = f;
                while (runEnd < format.length() && format.charAt(runEnd) == fc) {
                    runEnd++;
                }
                listParse.add(new Token(fc, runEnd - f));
                f = runEnd;
                continue;
            }
            TextUtils2.appendText(String.valueOf(fc), listParse);
            f++;
        }
        // Fields absent from the format keep these defaults; hour and hour12 start at -1 to mark
        // that no hour field was read.
        int year = 1970;
        int hour = -1;
        int hour12 = -1;
        int day = 1;
        int month = 1;
        int pos = 0;
        boolean pm = false;
        int minute = 0;
        int second = 0;
        int millis = 0;
        for (int i = 0; i < listParse.size(); i++) {
            Token token = listParse.get(i);
            char type = token.delimiter;
            // A delimiter of 0 marks literal text, which must appear exactly at the current
            // position.
            if (type == 0) {
                String literal = token.buffer.toString();
                if (!fieldValue.startsWith(literal, pos)) {
                    return null;
                }
                pos += literal.length();
            } else if (type == 'a') {
                if (pos + 2 > fieldValue.length()) {
                    return null;
                }
                // The marker is exactly two characters, compared without regard to case.
                String marker = fieldValue.substring(pos, pos + 2).toUpperCase(Locale.ROOT);
                if (!"AM".equals(marker) && !"PM".equals(marker)) {
                    return null;
                }
                pm = "PM".equals(marker);
                pos += 2;
            } else if (type != 'E' && (type != 'M' || token.kind < 3)) {
                int kind = token.kind;
                int end = -1;
                // a field followed by another numeric field has a fixed width
                if (i + 1 < listParse.size()) {
                    Token next = listParse.get(i + 1);
                    char nextType = next.delimiter;
                    // The width is fixed to the run length only when the next token is also
                    // numeric, so "HHmm" on "0930" reads 09 as the hour by width and 30 as the
                    // minute by scanning digits; otherwise the first field would take all four
                    // digits.
                    if (nextType != 0 && (nextType == 'M' ? next.kind <= 2 : nextType != 'E' && nextType != 'a')) {
                        end = pos + kind;
                        if (end > fieldValue.length()) {
                            return null;
                        }
                        for (int i2 = pos; i2 < end; i2++) {
                            char c = fieldValue.charAt(i2);
                            if (c < '0' || c > '9') {
                                return null;
                            }
                        }
                    }
                }
                if (end < 0) {
                    int e2 = pos;
                    while (e2 < fieldValue.length() && fieldValue.charAt(e2) >= '0' && fieldValue.charAt(e2) <= '9') {
                        e2++;
                    }
                    end = e2;
                }
                // At most nine digits are accepted, which keeps Integer.parseInt within int range;
                // an empty field fails.
                if (end == pos || end - pos > 9) {
                    return null;
                }
                String digitsPart = fieldValue.substring(pos, end);
                int value = Integer.parseInt(digitsPart);
                if (type == 'H') {
                    hour = value;
                } else if (type == 'M') {
                    month = value;
                } else if (type == 'S') {
                    // S digits are a fraction of a second: "5" gives 500, "123" gives 123, and
                    // "1234" rounds 123.4 to 123.
                    millis = (int) Math.round(Double.parseDouble("0." + digitsPart) * 1000.0d);
                } else if (type == 'd') {
                    day = value;
                } else if (type == 'h') {
                    hour12 = value;
                } else if (type == 'm') {
                    minute = value;
                } else if (type == 's') {
                    second = value;
                } else if (type == 'y') {
                    // A two-letter year with exactly two digits is placed in a century: 49 gives
                    // 2049 and 50 gives 1950. Other years are taken as written.
                    if (kind == 2 && digitsPart.length() == 2) {
                        value = value < 50 ? value + 2000 : value + 1900;
                    }
                    year = value;
                }
                pos = end;
            } else {
                // Names are matched case-insensitively against the full name or its first three
                // letters, keeping the longest match over all names. A weekday is consumed but not
                // used; a month name sets month to its index plus one.
                String[] names = type == 'E' ? TextUtils2.WEEKDAY_NAMES : TextUtils2.MONTH_NAMES;
                String body = fieldValue.substring(pos).toLowerCase(Locale.ROOT);
                int bestIdx = -1;
                int bestLen = 0;
                for (int j = 0; j < names.length; j++) {
                    String full2 = names[j].toLowerCase(Locale.ROOT);
                    String abbr = full2.substring(0, 3);
                    if (full2.length() > bestLen && body.startsWith(full2)) {
                        bestIdx = j;
                        bestLen = full2.length();
                    } else if (abbr.length() > bestLen && body.startsWith(abbr)) {
                        bestIdx = j;
                        bestLen = abbr.length();
                    }
                }
                int[] reuse = bestIdx < 0 ? null : new int[]{bestIdx, pos + bestLen};
                if (reuse == null) {
                    return null;
                }
                if (type == 'M') {
                    month = reuse[0] + 1;
                }
                pos = reuse[1];
            }
        }
        // Unmatched text after the last token makes the parse fail.
        if (pos != fieldValue.length()) {
            return null;
        }
        // An H field takes precedence over h. With h, 12 AM maps to 0 and 12 PM to 12 through
        // hour12 % 12; with no hour field a PM marker alone gives 12.
        if (hour >= 0) {
            if (hour > 23) {
                return null;
            }
        } else if (hour12 >= 0) {
            if (hour12 < 1 || hour12 > 12) {
                return null;
            }
            hour = (pm ? 12 : 0) + (hour12 % 12);
        } else {
            hour = pm ? 12 : 0;
        }
        // A millis value of 1000, from rounding digits such as "9999", is rejected here.
        if (month < 1 || month > 12 || day < 1 || minute > 59 || second > 59 || millis > 999) {
            return null;
        }
        // The time is built in the JVM default time zone, so the same text maps to different epoch
        // values under different zones.
        Calendar calendar = new GregorianCalendar(TimeZone.getDefault(), Locale.US);
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        calendar.set(14, millis);
        long time = calendar.getTimeInMillis();
        // The calendar is lenient, so values such as day 31 in a 30-day month, or a local time
        // skipped by a daylight-saving change, roll over; comparing each field back against the
        // input rejects them. Field 14 above is milliseconds, and 1, 2, 5, 11, 12, 13 are year,
        // month, day of month, hour of day, minute and second.
        if (calendar.get(1) != year || calendar.get(2) != month - 1 || calendar.get(5) != day || calendar.get(11) != hour || calendar.get(12) != minute || calendar.get(13) != second) {
            return null;
        }
        return time;
    }
}
