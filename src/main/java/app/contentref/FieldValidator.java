/*
 * Checks one form component's value against limits read from a JSON config object and reports the
 * first failure as a short error code, or null when it passes. validate is the entry point: it
 * asks isEmptyValue whether anything was entered, then dispatches by component type to text
 * length, line and pattern checks, numeric checks in checkNumberRange, color normalization against
 * an allowed list, or a count of non-blank choices. toText flattens a value to one string, while
 * toInteger and asString read scalar config entries and yield null for missing, null or non-scalar
 * nodes, so an absent setting skips its check. No state is kept beyond the constants.
 */
package app.contentref;

import formconfig.model.ComponentType;
import formconfig.model.ComponentValue;
import formconfig.model.MultiValue;
import formconfig.model.SingleValue;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.text.RegexOption;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import util.PatternFlags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Field-level validation of form component values. Each check returns an
 * error code, or null when the value is valid.
 */
public abstract class FieldValidator {
    /**
     * Component types whose values are selections; for these a stored "[]" counts as empty, and
     * validate applies minCount/maxCount to them instead of text checks.
     */
    public static final Set<ComponentType> CHOICE_TYPES = ArraysKt.toSet(new ComponentType[]{ComponentType.checkBox, ComponentType.select, ComponentType.searchSelect, ComponentType.cascader, ComponentType.dynamicCascader, ComponentType.imageSelect});

    /**
     * Optional sign, then digits with an optional fraction or a leading-point fraction, then an
     * optional exponent, anchored so the whole string must match. Example: "-1.5e3", "1." and ".5"
     * pass; "1e" and "1.2.3" fail.
     */
    public static final Regex NUMBER_REGEX = new Regex("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?$");

    /**
     * CRLF is tried before a lone CR or LF, so a Windows line break counts as one separator rather
     * than two.
     */
    public static final Regex NEWLINE_REGEX = new Regex("\r\n|\r|\n");

    /**
     * A SingleValue gives its text (null becomes ""), a MultiValue gives its first entry with
     * non-whitespace content, and a null value gives "". Example: entries [" ", "a", "b"] yield
     * "a".
     */
    public static String toText(ComponentValue componentValue) {
        if (!(componentValue instanceof SingleValue)) {
            Object next = null;
            if (!(componentValue instanceof MultiValue)) {
                if (componentValue == null) {
                    return "";
                }
                throw new NoWhenBranchMatchedException();
            }
            // First entry that is not blank, or "" when there is none
            Iterator it = ((MultiValue) componentValue).values.iterator();
            while (true) {
                if (!it.hasNext()) {
                    // Resetting next here makes an all-blank list return "" instead of its last
                    // blank entry.
                    next = null;
                    break;
                }
                next = it.next();
                String candidate = (String) next;
                if (StringsKt.trim(candidate).toString().length() > 0) {
                    break;
                }
            }
            String firstNonBlank = (String) next;
            return firstNonBlank == null ? "" : firstNonBlank;
        }
        String value = ((SingleValue) componentValue).value;
        return value == null ? "" : value;
    }

    /**
     * Reads an integer setting. A JSON string is trimmed and must parse as an int, so " 12 " gives
     * 12 but "12.5" gives null; other literals are parsed as a double and truncated toward zero,
     * so 12.9 gives 12 and -1.5 gives -1. Objects, arrays, JSON null and unparseable content give
     * null.
     */
    public static Integer toInteger(JsonElement dataNode) {
        JsonPrimitive scalarNode;
        if (dataNode instanceof JsonPrimitive) {
            scalarNode = (JsonPrimitive) dataNode;
        } else {
            scalarNode = null;
        }
        if (scalarNode == null || (scalarNode instanceof JsonNull)) {
            return null;
        }
        if (scalarNode.isString()) {
            return StringsKt.toIntOrNull(StringsKt.trim(scalarNode.getContent()).toString());
        }
        Double parsed = StringsKt.toDoubleOrNull(scalarNode.getContent());
        if (parsed != null) {
            double doubleValue = parsed.doubleValue();
            // Infinite and NaN results are rejected before the cast; finite values outside the int
            // range are clamped by Java's narrowing conversion.
            if (!(Double.isInfinite(doubleValue) || Double.isNaN(doubleValue))) {
                return (int) doubleValue;
            }
        }
        return null;
    }

    /**
     * Returns the raw content of any scalar node, whether string, number or boolean, and null for
     * objects, arrays, JSON null or a null argument.
     */
    public static String asString(JsonElement dataNode) {
        JsonPrimitive scalarNode;
        if (dataNode instanceof JsonPrimitive) {
            scalarNode = (JsonPrimitive) dataNode;
        } else {
            scalarNode = null;
        }
        if (scalarNode == null || (scalarNode instanceof JsonNull)) {
            return null;
        }
        return scalarNode.getContent();
    }

    /**
     * A SingleValue is empty when null or whitespace-only, and for choice types also when its
     * trimmed text is exactly "[]". A MultiValue is empty when its list is empty or every entry is
     * whitespace-only.
     */
    public static boolean isEmptyValue(ComponentType type, ComponentValue componentValue) {
        if (componentValue == null) {
            return true;
        }
        if (componentValue instanceof SingleValue) {
            String value = ((SingleValue) componentValue).value;
            String trim = value == null ? null : StringsKt.trim(value).toString();
            if (trim == null) {
                trim = "";
            }
            if (trim.length() != 0 && (!CHOICE_TYPES.contains(type) || !trim.equals("[]"))) {
                return false;
            }
        } else {
            if (!(componentValue instanceof MultiValue)) {
                throw new NoWhenBranchMatchedException();
            }
            List values = ((MultiValue) componentValue).values;
            if (values != null && values.isEmpty()) {
                return true;
            }
            Iterator it = values.iterator();
            while (it.hasNext()) {
                if (StringsKt.trim((String) it.next()).toString().length() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Trims, uppercases, strips one leading '#', allows only 0-9 and A-F, and accepts 3, 6 or 8
     * digits; other lengths give null. Six or eight digits return as "#" plus the digits, so "
     * #a1b2c3 " gives "#A1B2C3".
     */
    public static String normalizeColor(String str) {
        String result;
        if (str == null) {
            return null;
        }
        CharSequence trimmed = StringsKt.trim(str);
        // Locale.ROOT keeps the uppercasing independent of the default locale.
        String upperCase = ("" + ((Object) trimmed)).toUpperCase(Locale.ROOT);
        String hex = StringsKt.removePrefix(upperCase, "#");
        if (hex.length() == 0) {
            return null;
        }
        for (int index = 0; index < hex.length(); index++) {
            char charAt = hex.charAt(index);
            if ((charAt < '0' || charAt > '9') && (charAt < 'A' || charAt > 'F')) {
                return null;
            }
        }
        int length = hex.length();
        // Example: "ABC" yields the pieces "AA", "BB" and "CC".
        if (length == 3) {
            // Short form: each digit is doubled
            ArrayList arrayList = new ArrayList(hex.length());
            for (int index = 0; index < hex.length(); index++) {
                char digit = hex.charAt(index);
                arrayList.add("" + digit + digit);
            }
            result = org.bouncycastle.jcajce.provider.digest.a_2.s("#", y4.k_2.s0(arrayList, "", null, null, null, 62));
        } else {
            if (length != 6 && length != 8) {
                return null;
            }
            result = "#" + hex;
        }
        return result;
    }

    /**
     * Returns the trimmed string when it is a plain decimal number, else null. A comma is accepted
     * only when it is the sole comma and no '.' appears, and is then turned into '.', so "3,5"
     * gives "3.5" while "1,000.5" and "1,2,3" give null. Any non-null result matches NUMBER_REGEX.
     */
    public static String normalizeNumber(String str) {
        if (str == null) {
            return null;
        }
        CharSequence trimmed = StringsKt.trim(str);
        String number = "" + ((Object) trimmed);
        if (U4.r_2.A0(number, ',')) {
            // A single comma is accepted as the decimal separator
            int commaCount = 0;
            for (int index = 0; index < number.length(); index++) {
                if (number.charAt(index) == ',') {
                    commaCount++;
                }
            }
            if (commaCount != 1 || U4.r_2.A0(number, '.')) {
                return null;
            }
            number = StringsKt.replace(number, ',', '.', false);
        }
        if (NUMBER_REGEX.matches(number)) {
            return number;
        }
        return null;
    }

    /**
     * Empty input returns "required" when required and null otherwise, so the checks below only
     * see non-empty values. With a null objectNode every configured limit is absent and only
     * format checks such as number or color syntax remain. Types other than text, number, progress
     * bar, color and choice pass unchecked.
     */
    public static String validate(ComponentType type, JsonObject objectNode, boolean required, ComponentValue componentValue) {
        if (isEmptyValue(type, componentValue)) {
            return required ? "required" : null;
        }
        if (type == ComponentType.textInput) {
            String text = toText(componentValue);
            Integer maxLength = toInteger(objectNode == null ? null : (JsonElement) objectNode.get("maxLength"));
            // A maxLength of 0 or below disables the check. Length is the size of the array
            // returned by splitCharacters, not text.length().
            if (maxLength != null && maxLength.intValue() > 0 && FormDynamicOptionsHelper.splitCharacters(text).length > maxLength.intValue()) {
                return "tooLong";
            }
            Integer maxLines = toInteger(objectNode == null ? null : (JsonElement) objectNode.get("maxLines"));
            if (maxLines != null && maxLines.intValue() > 0) {
                // The split below keeps empty pieces, so trailing newlines add lines: "a\nb\n" is
                // three lines and fails maxLines 2.
                StringsKt.requireNonNegativeLimit(0);
                Matcher matcher = NEWLINE_REGEX.toPattern().matcher(text);
                List lines;
                if (!matcher.find()) {
                    lines = com.bumptech.glide.c_2.H(text.toString());
                } else {
                    ArrayList parts = new ArrayList(10);
                    int start = 0;
                    do {
                        parts.add(text.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    parts.add(text.subSequence(start, text.length()).toString());
                    lines = parts;
                }
                if (lines.size() > maxLines.intValue()) {
                    return "tooManyLines";
                }
            }
            String pattern = asString(objectNode == null ? null : (JsonElement) objectNode.get("pattern"));
            // A blank pattern is ignored. The input is trimmed, and an empty input counts as
            // matched.
            if (pattern != null && !StringsKt.isBlank(pattern)) {
                CharSequence trimmedText = StringsKt.trim(text);
                String input = StringsKt.trim(trimmedText).toString();
                boolean matched = true;
                if (input.length() != 0) {
                    String source = StringsKt.trim(pattern).toString();
                    int lastSlash = StringsKt.lastIndexOf(source, '/', StringsKt.getLastIndex(source), false);
                    LinkedHashSet linkedHashSet = new LinkedHashSet();
                    // A pattern written as /body/flags takes its flags from the suffix
                    if (StringsKt.startsWith(source, "/", false) && lastSlash > 0) {
                        // Example: "/^ab+$/i" gives body "^ab+$" with IGNORE_CASE; other suffix
                        // letters are ignored. A pattern without a leading slash, or with only
                        // that one slash, is compiled whole with no flags.
                        String body = source.substring(1, lastSlash);
                        String modifiers = source.substring(lastSlash + 1);
                        if (U4.r_2.A0(modifiers, 'i')) {
                            linkedHashSet.add(RegexOption.IGNORE_CASE);
                        }
                        if (U4.r_2.A0(modifiers, 'm')) {
                            linkedHashSet.add(RegexOption.MULTILINE);
                        }
                        if (U4.r_2.A0(modifiers, 's')) {
                            linkedHashSet.add(RegexOption.DOT_MATCHES_ALL);
                        }
                        source = body;
                    }
                    // A pattern that fails to compile is caught and leaves matched false, so it
                    // reports "pattern" rather than throwing.
                    matched = false;
                    try {
                        Iterator it = linkedHashSet.iterator();
                        int flagBits = 0;
                        while (it.hasNext()) {
                            flagBits |= ((RegexOption) it.next()).getValue();
                        }
                        Pattern compile = Pattern.compile(source, PatternFlags.normalize(flagBits));
                        // find() searches anywhere in the input, so an unanchored pattern like
                        // "\d" accepts "a1b"; anchors are needed to require a full match.
                        matched = compile.matcher(input).find();
                    } catch (Throwable ignored) {
                    }
                }
                if (!matched) {
                    return "pattern";
                }
            }
            return null;
        }
        if (type == ComponentType.numberInput) {
            // Number inputs keep min and max as given, while progress bars swap reversed bounds.
            return checkNumberRange(objectNode, toText(componentValue), false);
        }
        if (type == ComponentType.progressBar) {
            return checkNumberRange(objectNode, toText(componentValue), true);
        }
        if (type != ComponentType.colorPicker) {
            if (!CHOICE_TYPES.contains(type)) {
                return null;
            }
            // A SingleValue counts as one selection when its trimmed text is non-empty; a
            // MultiValue counts its non-blank entries.
            int count = 0;
            if (componentValue instanceof SingleValue) {
                String value = ((SingleValue) componentValue).value;
                String trimmed = value == null ? null : StringsKt.trim(value).toString();
                if (trimmed != null && trimmed.length() != 0) {
                    count = 1;
                }
            } else if (componentValue instanceof MultiValue) {
                List values = ((MultiValue) componentValue).values;
                if (values == null || !values.isEmpty()) {
                    Iterator it = values.iterator();
                    while (it.hasNext()) {
                        // The pre-increment compared with zero detects int overflow of the
                        // counter.
                        if (StringsKt.trim((String) it.next()).toString().length() > 0 && ++count < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
            } else if (componentValue != null) {
                throw new NoWhenBranchMatchedException();
            }
            Integer minCount = toInteger(objectNode == null ? null : (JsonElement) objectNode.get("minCount"));
            // Count limits apply only when positive. Example: minCount 2 with entries ["a", " "]
            // gives count 1 and "tooFew".
            if (minCount != null && minCount.intValue() > 0 && count < minCount.intValue()) {
                return "tooFew";
            }
            Integer maxCount = toInteger(objectNode == null ? null : (JsonElement) objectNode.get("maxCount"));
            if (maxCount != null && maxCount.intValue() > 0 && count > maxCount.intValue()) {
                return "tooMany";
            }
            return null;
        }
        // The value must normalize; if items lists allowed colors, it must equal one of them after
        // the same normalization, so "#abc" and "#AABBCC" are compared in one form.
        String normalizeColor = normalizeColor(toText(componentValue));
        if (normalizeColor == null) {
            return "invalidColor";
        }
        JsonElement items = objectNode == null ? null : (JsonElement) objectNode.get("items");
        Iterable arrayNode = items instanceof JsonArray ? (JsonArray) items : null;
        if (arrayNode == null) {
            arrayNode = EmptyList.INSTANCE;
        }
        ArrayList arrayList = new ArrayList();
        for (Object item : arrayNode) {
            String allowed = normalizeColor(asString((JsonElement) item));
            if (allowed != null) {
                arrayList.add(allowed);
            }
        }
        // A missing or non-array items, or one whose entries all fail to normalize, allows any
        // valid color.
        if (arrayList.isEmpty() || arrayList.contains(normalizeColor)) {
            return null;
        }
        return "colorNotAllowed";
    }

    /**
     * Checks in order: format, decimal places, then bounds. min and max may be strings or numbers;
     * a bound that fails normalizeNumber is treated as absent. With swapReversedBounds, min 100
     * and max 0 act as 0 to 100; without it such bounds reject every value.
     */
    public static String checkNumberRange(JsonObject objectNode, String str, boolean swapReversedBounds) {
        String normalizeNumber = normalizeNumber(str);
        if (normalizeNumber == null) {
            return "notNumber";
        }
        Integer decimal = toInteger(objectNode == null ? null : (JsonElement) objectNode.get("decimal"));
        // A negative decimal setting disables this check; 0 allows no digits after the point.
        if (decimal != null && decimal.intValue() >= 0) {
            int decimals = 0;
            int index = U4.r_2.G0(normalizeNumber, '.', 0, false, 6);
            if (index >= 0) {
                // Digits after the point end at the exponent, if there is one
                int exponentIndex = -1;
                for (int position = 0; position < normalizeNumber.length(); position++) {
                    char charAt = normalizeNumber.charAt(position);
                    if (charAt == 'e' || charAt == 'E') {
                        exponentIndex = position;
                        break;
                    }
                }
                Integer end = Integer.valueOf(exponentIndex);
                // With no exponent the index stays -1, so end becomes null and the count runs to
                // the string end.
                if (!(end.intValue() > index)) {
                    end = null;
                }
                // Example: "1.250e3" has the point at 1 and 'e' at 5, giving 5-1-1 = 3 decimals,
                // so trailing zeros count and decimal 2 rejects it.
                decimals = (end != null ? end.intValue() : normalizeNumber.length()) - index - 1;
            }
            if (decimals > decimal.intValue()) {
                return "maxDecimal";
            }
        }
        // The number matched NUMBER_REGEX, so parsing does not throw here.
        double parseDouble = Double.parseDouble(normalizeNumber);
        String minText = normalizeNumber(asString(objectNode == null ? null : (JsonElement) objectNode.get("min")));
        Double min = minText == null ? null : Double.valueOf(Double.parseDouble(minText));
        String maxText = normalizeNumber(asString(objectNode == null ? null : (JsonElement) objectNode.get("max")));
        Double max = maxText == null ? null : Double.valueOf(Double.parseDouble(maxText));
        if (swapReversedBounds && min != null && max != null && min.doubleValue() > max.doubleValue()) {
            Double previousMin = min;
            min = max;
            max = previousMin;
        }
        if (min != null && parseDouble < min.doubleValue()) {
            return "belowMin";
        }
        // Both bounds are inclusive: a value equal to max, or to min, passes.
        if (max == null || parseDouble <= max.doubleValue()) {
            return null;
        }
        return "aboveMax";
    }
}
