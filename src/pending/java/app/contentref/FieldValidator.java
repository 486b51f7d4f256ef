package app.contentref;

import formconfig.model.ComponentType;
import formconfig.model.ComponentValue;
import formconfig.model.MultiValue;
import formconfig.model.SingleValue;

import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.EmptyCollections;
import collections.ListUtils;

import errors.UnhandledStateException;

import json.ArrayNode;
import json.DataNode;
import json.NullNode;
import json.ObjectNode;
import json.ScalarNode;

import text.IntegerParser;
import text.NumberParser;
import text.RegexFlag;
import text.RegexPattern;
import text.StringUtils;
import text.StringUtils2;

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
     * Types whose value is a set of picked entries: a "[]" value counts as empty, and
     * minCount/maxCount apply.
     */
    public static final Set<ComponentType> CHOICE_TYPES = ArrayUtils.toSet(new ComponentType[]{ComponentType.checkBox, ComponentType.select, ComponentType.searchSelect, ComponentType.cascader, ComponentType.dynamicCascader, ComponentType.imageSelect});

    /**
     * Optional sign, digits with an optional point or a leading point, then an optional exponent;
     * "1.", ".5" and "-3e4" match, "1,5" does not.
     */
    public static final RegexPattern NUMBER_REGEX = new RegexPattern("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?$");

    /**
     * "\r\n" is tried first so a CRLF pair counts as one line break.
     */
    public static final RegexPattern NEWLINE_REGEX = new RegexPattern("\r\n|\r|\n");

    /**
     * Null gives "", a SingleValue gives its value or "", and a MultiValue gives its first
     * non-blank entry or "". Any other subtype throws.
     */
    public static String toText(ComponentValue componentValue) {
        if (!(componentValue instanceof SingleValue)) {
            Object next = null;
            if (!(componentValue instanceof MultiValue)) {
                if (componentValue == null) {
                    return "";
                }
                throw new UnhandledStateException();
            }
            // First entry that is not blank, or "" when there is none
            Iterator it = ((MultiValue) componentValue).values.iterator();
            while (true) {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                String candidate = (String) next;
                if (StringUtils.trim(candidate).toString().length() > 0) {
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
     * String scalars are trimmed and parsed as int. Other scalars are parsed as double and cast,
     * which truncates toward zero (3.9 gives 3, -2.5 gives -2). Non-scalars, null, NaN and
     * infinities give null.
     */
    public static Integer toInteger(DataNode dataNode) {
        ScalarNode scalarNode;
        if (dataNode instanceof ScalarNode) {
            scalarNode = (ScalarNode) dataNode;
        } else {
            scalarNode = null;
        }
        if (scalarNode == null || (scalarNode instanceof NullNode)) {
            return null;
        }
        if (scalarNode.isString()) {
            return IntegerParser.toIntOrNull(StringUtils.trim(scalarNode.getContent()).toString());
        }
        Double parsed = NumberParser.toDoubleOrNull(scalarNode.getContent());
        if (parsed != null) {
            double doubleValue = parsed.doubleValue();
            if (!(Double.isInfinite(doubleValue) || Double.isNaN(doubleValue))) {
                return (int) doubleValue;
            }
        }
        return null;
    }

    public static String asString(DataNode dataNode) {
        ScalarNode scalarNode;
        if (dataNode instanceof ScalarNode) {
            scalarNode = (ScalarNode) dataNode;
        } else {
            scalarNode = null;
        }
        if (scalarNode == null || (scalarNode instanceof NullNode)) {
            return null;
        }
        return scalarNode.getContent();
    }

    /**
     * A null value, a blank single value, or a list whose entries are all blank is empty. Only for
     * CHOICE_TYPES is a literal "[]" also empty.
     */
    public static boolean isEmptyValue(ComponentType type, ComponentValue componentValue) {
        if (componentValue == null) {
            return true;
        }
        if (componentValue instanceof SingleValue) {
            String value = ((SingleValue) componentValue).value;
            String trim = value == null ? null : StringUtils.trim(value).toString();
            if (trim == null) {
                trim = "";
            }
            if (trim.length() != 0 && (!CHOICE_TYPES.contains(type) || !trim.equals("[]"))) {
                return false;
            }
        } else {
            if (!(componentValue instanceof MultiValue)) {
                throw new UnhandledStateException();
            }
            List values = ((MultiValue) componentValue).values;
            if (values != null && values.isEmpty()) {
                return true;
            }
            Iterator it = values.iterator();
            while (it.hasNext()) {
                if (StringUtils.trim((String) it.next()).toString().length() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Trims, uppercases and drops one leading '#'. Only 3, 6 or 8 hex digits are accepted;
     * anything else gives null.
     */
    public static String normalizeColor(String str) {
        String result;
        if (str == null) {
            return null;
        }
        CharSequence trimmed = StringUtils.trim(str);
        String upperCase = ("" + ((Object) trimmed)).toUpperCase(Locale.ROOT);
        String hex = StringUtils.removePrefix(upperCase, "#");
        if (hex.length() == 0) {
            return null;
        }
        for (int index = 0; index < hex.length(); index++) {
            char charAt = hex.charAt(index);
            // Lowercase is already gone, so only 0-9 and A-F need checking.
            if ((charAt < '0' || charAt > '9') && (charAt < 'A' || charAt > 'F')) {
                return null;
            }
        }
        int length = hex.length();
        if (length == 3) {
            // Short form: each digit is doubled
            ArrayList arrayList = new ArrayList(hex.length());
            for (int index = 0; index < hex.length(); index++) {
                char digit = hex.charAt(index);
                arrayList.add("" + digit + digit);
            }
            result = org.bouncycastle.jcajce.provider.digest.a_2.s("#", ListUtils.joinToString(arrayList, "", null, null, null, 62));
        } else {
            if (length != 6 && length != 8) {
                return null;
            }
            result = "#" + hex;
        }
        return result;
    }

    /**
     * "1,5" becomes "1.5", but "1,000.5" and "1,2,3" give null, so thousands separators are
     * rejected.
     */
    public static String normalizeNumber(String str) {
        if (str == null) {
            return null;
        }
        CharSequence trimmed = StringUtils.trim(str);
        String number = "" + ((Object) trimmed);
        if (StringUtils.contains(number, ',')) {
            // A single comma is accepted as the decimal separator
            int commaCount = 0;
            for (int index = 0; index < number.length(); index++) {
                if (number.charAt(index) == ',') {
                    commaCount++;
                }
            }
            if (commaCount != 1 || StringUtils.contains(number, '.')) {
                return null;
            }
            number = StringUtils2.replace(number, ',', '.');
        }
        if (NUMBER_REGEX.matches(number)) {
            return number;
        }
        return null;
    }

    /**
     * Emptiness is checked first, so length, pattern, range and count rules only ever see
     * non-empty values. A missing config key, or a limit of zero or below, disables that check.
     */
    public static String validate(ComponentType type, ObjectNode objectNode, boolean required, ComponentValue componentValue) {
        if (isEmptyValue(type, componentValue)) {
            return required ? "required" : null;
        }
        if (type == ComponentType.textInput) {
            String text = toText(componentValue);
            Integer maxLength = toInteger(objectNode == null ? null : (DataNode) objectNode.get("maxLength"));
            // Length is the count of units from splitCharacters, not of UTF-16 chars.
            if (maxLength != null && maxLength.intValue() > 0 && FormDynamicOptionsHelper.splitCharacters(text).length > maxLength.intValue()) {
                return "tooLong";
            }
            Integer maxLines = toInteger(objectNode == null ? null : (DataNode) objectNode.get("maxLines"));
            if (maxLines != null && maxLines.intValue() > 0) {
                StringUtils.requireNonNegativeLimit(0);
                Matcher matcher = NEWLINE_REGEX.nativePattern.matcher(text);
                List lines;
                if (!matcher.find()) {
                    lines = com.bumptech.glide.c_2.H(text.toString());
                } else {
                    // Empty segments are kept, so "a\n" counts as two lines.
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
            String pattern = asString(objectNode == null ? null : (DataNode) objectNode.get("pattern"));
            if (pattern != null && !StringUtils.isBlank(pattern)) {
                CharSequence trimmedText = StringUtils.trim(text);
                // The text is trimmed before matching. An empty input stays matched.
                String input = StringUtils.trim(trimmedText).toString();
                boolean matched = true;
                if (input.length() != 0) {
                    String source = StringUtils.trim(pattern).toString();
                    int lastSlash = StringUtils.lastIndexOf(source, '/', 0, 6);
                    LinkedHashSet linkedHashSet = new LinkedHashSet();
                    // A pattern written as /body/flags takes its flags from the suffix
                    if (StringUtils2.startsWith(source, "/", false) && lastSlash > 0) {
                        String body = source.substring(1, lastSlash);
                        String modifiers = source.substring(lastSlash + 1);
                        if (StringUtils.contains(modifiers, 'i')) {
                            linkedHashSet.add(RegexFlag.IGNORE_CASE);
                        }
                        if (StringUtils.contains(modifiers, 'm')) {
                            linkedHashSet.add(RegexFlag.MULTILINE);
                        }
                        if (StringUtils.contains(modifiers, 's')) {
                            linkedHashSet.add(RegexFlag.DOT_MATCHES_ALL);
                        }
                        source = body;
                    }
                    // A pattern that fails to compile or match leaves matched false, so every
                    // non-empty input gets "pattern".
                    matched = false;
                    try {
                        Iterator it = linkedHashSet.iterator();
                        int flagBits = 0;
                        while (it.hasNext()) {
                            flagBits |= ((RegexFlag) it.next()).value;
                        }
                        Pattern compile = Pattern.compile(source, PatternFlags.normalize(flagBits));
                        // find() accepts a match anywhere in the input unless the pattern is
                        // anchored.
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
            return checkNumberRange(objectNode, toText(componentValue), false);
        }
        // Only the progress bar tolerates min and max given in reverse order.
        if (type == ComponentType.progressBar) {
            return checkNumberRange(objectNode, toText(componentValue), true);
        }
        if (type != ComponentType.colorPicker) {
            if (!CHOICE_TYPES.contains(type)) {
                return null;
            }
            // Counts non-blank entries; a non-blank single value counts as one.
            int count = 0;
            if (componentValue instanceof SingleValue) {
                String value = ((SingleValue) componentValue).value;
                String trimmed = value == null ? null : StringUtils.trim(value).toString();
                if (trimmed != null && trimmed.length() != 0) {
                    count = 1;
                }
            } else if (componentValue instanceof MultiValue) {
                List values = ((MultiValue) componentValue).values;
                if (values == null || !values.isEmpty()) {
                    Iterator it = values.iterator();
                    while (it.hasNext()) {
                        if (StringUtils.trim((String) it.next()).toString().length() > 0 && ++count < 0) {
                            CollectionUtils.throwCountOverflow();
                            throw null;
                        }
                    }
                }
            } else if (componentValue != null) {
                throw new UnhandledStateException();
            }
            Integer minCount = toInteger(objectNode == null ? null : (DataNode) objectNode.get("minCount"));
            if (minCount != null && minCount.intValue() > 0 && count < minCount.intValue()) {
                return "tooFew";
            }
            Integer maxCount = toInteger(objectNode == null ? null : (DataNode) objectNode.get("maxCount"));
            if (maxCount != null && maxCount.intValue() > 0 && count > maxCount.intValue()) {
                return "tooMany";
            }
            return null;
        }
        // The value and every allowed item are compared in normalized form, so case and a leading
        // '#' make no difference.
        String normalizeColor = normalizeColor(toText(componentValue));
        if (normalizeColor == null) {
            return "invalidColor";
        }
        DataNode items = objectNode == null ? null : (DataNode) objectNode.get("items");
        Iterable arrayNode = items instanceof ArrayNode ? (ArrayNode) items : null;
        if (arrayNode == null) {
            arrayNode = EmptyCollections.EMPTY_LIST;
        }
        ArrayList arrayList = new ArrayList();
        for (Object item : arrayNode) {
            // Items that are not valid colors are skipped.
            String allowed = normalizeColor(asString((DataNode) item));
            if (allowed != null) {
                arrayList.add(allowed);
            }
        }
        // No usable items means any valid color is allowed.
        if (arrayList.isEmpty() || arrayList.contains(normalizeColor)) {
            return null;
        }
        return "colorNotAllowed";
    }

    /**
     * Returns "notNumber", "maxDecimal", "belowMin", "aboveMax", or null when the value passes.
     */
    public static String checkNumberRange(ObjectNode objectNode, String str, boolean swapReversedBounds) {
        String normalizeNumber = normalizeNumber(str);
        if (normalizeNumber == null) {
            return "notNumber";
        }
        Integer decimal = toInteger(objectNode == null ? null : (DataNode) objectNode.get("decimal"));
        if (decimal != null && decimal.intValue() >= 0) {
            int decimals = 0;
            int index = StringUtils.indexOf(normalizeNumber, '.', 0, false, 6);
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
                // The regex puts any exponent after the point, so -1 (no exponent) is the case
                // that falls back to the full length.
                if (!(end.intValue() > index)) {
                    end = null;
                }
                decimals = (end != null ? end.intValue() : normalizeNumber.length()) - index - 1;
            }
            if (decimals > decimal.intValue()) {
                return "maxDecimal";
            }
        }
        // Parsing follows normalizeNumber, so only strings matching NUMBER_REGEX reach
        // Double.parseDouble.
        double parseDouble = Double.parseDouble(normalizeNumber);
        // Bounds may be strings or numbers and accept a comma decimal. A bound that does not
        // normalize is ignored.
        String minText = normalizeNumber(asString(objectNode == null ? null : (DataNode) objectNode.get("min")));
        Double min = minText == null ? null : Double.valueOf(Double.parseDouble(minText));
        String maxText = normalizeNumber(asString(objectNode == null ? null : (DataNode) objectNode.get("max")));
        Double max = maxText == null ? null : Double.valueOf(Double.parseDouble(maxText));
        if (swapReversedBounds && min != null && max != null && min.doubleValue() > max.doubleValue()) {
            Double previousMin = min;
            min = max;
            max = previousMin;
        }
        // Both bounds are inclusive.
        if (min != null && parseDouble < min.doubleValue()) {
            return "belowMin";
        }
        if (max == null || parseDouble <= max.doubleValue()) {
            return null;
        }
        return "aboveMax";
    }
}
