/*
 * Turns any value into display text for template substitution. null becomes "", strings and
 * booleans pass through, whole-number types use toString, other numbers go through a per-thread
 * DecimalFormat, and anything else is normalized and serialized by ValueNormalizer.MAPPER.
 */
package app.expression;

import java.math.BigInteger;
import java.text.DecimalFormat;
import support.SupplierFactory;

public abstract class ValueFormatter {
    /**
     * DecimalFormat is not thread-safe, so each thread gets its own instance.
     */
    public static final ThreadLocal decimalFormat = ThreadLocal.withInitial(new SupplierFactory(9));

    public static String toText(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? "true" : "false";
        }
        if (obj instanceof Number) {
            if (!(obj instanceof Integer) && !(obj instanceof Long) && !(obj instanceof Short) && !(obj instanceof Byte)
                    && !(obj instanceof BigInteger)) {
                String text = ((DecimalFormat) decimalFormat.get()).format(((Number) obj).doubleValue());
                // Negative values that format to "-0" come out as "0".
                return "-0".equals(text) ? "0" : text;
            }
            return obj.toString();
        }
        return ValueNormalizer.MAPPER.toJson(ValueNormalizer.normalize(obj));
    }
}
