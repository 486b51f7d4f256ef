/*
 * Converts loosely typed values into numbers, text and truth values. parseNumber and
 * resolvePlaceholder share the two patterns built once in the static block. toJsString and
 * isTruthy decide their result only from the runtime type and value of their argument.
 */
package cn.dalvovel.xbundleapp;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.LinkedHashMap;

public abstract class ExpressionUtils {
    public static final U4.o_2 PLACEHOLDER_REGEX;
    public static final U4.o_2 NUMBER_REGEX;

    static {
        y4.l_2.V(new String[]{"cross", "changed"});
        y4.j_2.k0(new String[]{"recipe", "value", "line", "dir", "keys", "oncePerDay", "fireOnFirst"});
        // The pattern must span the whole string, so "${ count }" gives its group the trimmed name
        // "count", while "a${x}" and "${x} b" do not match.
        PLACEHOLDER_REGEX = new U4.o_2("^\\$\\{\\s*([^}]+?)\\s*\\}$");
        // Accepts an optional sign, digits with an optional point or a leading-point fraction, and
        // an optional exponent: "-3", "2.", ".5" and "1e-3" pass, while " 5", "1,0", "NaN" and
        // "Infinity" do not.
        NUMBER_REGEX = new U4.o_2("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?$");
    }

    /**
     * Returns NaN instead of throwing when str is null, when NUMBER_REGEX.e rejects it, or when
     * U4.x_2.m0 gives null; otherwise it unboxes that Double.
     */
    public static final double parseNumber(String str) {
        Double parseDoubleOrNull;
        if (str != null && NUMBER_REGEX.e(str) && (parseDoubleOrNull = U4.x_2.m0(str)) != null) {
            return parseDoubleOrNull.doubleValue();
        }
        return Double.NaN;
    }

    /**
     * Non-strings and strings not wholly in "${...}" form come back unchanged. A match returns the
     * map value for entry 1 of the match's list, which is null for an absent key.
     */
    public static final Object resolvePlaceholder(Object obj, LinkedHashMap linkedHashMap) {
        if (!(obj instanceof String)) {
            return obj;
        }
        U4.l_2 find$default = PLACEHOLDER_REGEX.b((CharSequence) obj, 0);
        if (find$default == null) {
            return obj;
        }
        return linkedHashMap.get(((java.util.List) find$default.a()).get(1));
    }

    public static final String toJsString(Object obj) {
        String obj2;
        boolean isInfinite;
        String trimWhitespace;
        if (obj == null) {
            return null;
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? "true" : "false";
        }
        // Strings are trimmed by RuleNormalizer.trimWhitespace, and one left empty yields null
        // rather than "".
        if (obj instanceof String) {
            trimWhitespace = RuleNormalizer.trimWhitespace((String) obj);
            if (trimWhitespace.length() <= 0) {
                return null;
            }
        } else {
            // Integer types print through toString, so a Long such as 9007199254740993 keeps the
            // last digit that a double would round away.
            if (obj instanceof Byte ? true : obj instanceof Short ? true : obj instanceof Integer ? true : obj instanceof Long ? true : obj instanceof BigInteger) {
                return obj.toString();
            }
            if (!(obj instanceof Number)) {
                return null;
            }
            // Other Numbers go through doubleValue, so a Float 0.1f prints as 0.10000000149011612.
            double doubleValue = ((Number) obj).doubleValue();
            if (Double.isInfinite(doubleValue) || Double.isNaN(doubleValue)) {
                return null;
            }
            // -0.0 also equals 0.0, so negative zero prints as "0".
            if (doubleValue == 0.0d) {
                return "0";
            }
            // stripTrailingZeros drops the ".0", so 100.0 becomes the BigDecimal 1E+2, which
            // toPlainString later prints as "100".
            String valueOf = String.valueOf(doubleValue);
            BigDecimal bigDecimal = new BigDecimal(valueOf);
            if (bigDecimal.signum() == 0) {
                bigDecimal = new BigDecimal(BigInteger.ZERO, 0);
            } else {
                BigDecimal stripTrailingZeros = bigDecimal.stripTrailingZeros();
                bigDecimal = stripTrailingZeros;
            }
            double abs = Math.abs(doubleValue);
            // Magnitudes from 1e-6 up to, but not including, 1e21 print in plain form, the same
            // cutoffs JavaScript uses; all others take the exponential branch.
            if (abs >= 1.0E-6d && abs < 1.0E21d) {
                isInfinite = false;
            } else {
                isInfinite = true;
            }
            if (isInfinite) {
                // Exponential notation outside the plain-number range
                String bigInteger = bigDecimal.unscaledValue().abs().toString();
                // The exponent is digit count minus one minus scale. 1.0E-7 strips to unscaled 1
                // with scale 7, giving 0 - 7 = -7 and "1e-7". 1.5E21 is unscaled 15 with scale
                // -20, giving 1 + 20 = 21 and "1.5e+21".
                int scale = (bigInteger.length() - 1) - bigDecimal.scale();
                if (bigInteger.length() == 1) {
                    obj2 = bigInteger;
                } else {
                    char charAt = bigInteger.charAt(0);
                    String substring = bigInteger.substring(1);
                    obj2 = charAt + "." + substring;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(doubleValue < 0.0d ? "-" : "");
                sb.append(obj2);
                sb.append("e");
                sb.append(scale >= 0 ? "+" : "-");
                sb.append(Math.abs(scale));
                return sb.toString();
            }
            trimWhitespace = bigDecimal.toPlainString();
        }
        return trimWhitespace;
    }

    /**
     * A null, false, zero of either sign, NaN or empty String is false; every other value is true,
     * including "0", " " and objects that are neither numbers nor strings.
     */
    public static final boolean isTruthy(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        if (!(obj instanceof Number)) {
            return !(obj instanceof String) || ((String) obj).length() > 0;
        }
        double doubleValue = ((Number) obj).doubleValue();
        if (doubleValue == 0.0d || Double.isNaN(doubleValue)) {
            return false;
        }
        return true;
    }
}
