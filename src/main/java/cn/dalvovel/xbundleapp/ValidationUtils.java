/*
 * Holds regex patterns for ids, ULID-style values and sensitive key names, plus two checks for
 * validating untyped map data.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;
import java.util.Set;

public abstract class ValidationUtils {
    public static final U4.o_2 idPattern = new U4.o_2("[A-Za-z0-9_-]{1,80}");
    public static final U4.o_2 ulidPattern = new U4.o_2("[0-7][0-9A-HJKMNP-TV-Z]{25}");
    public static final U4.o_2 sensitiveKeyPattern = new U4.o_2("token|secret|password|apikey|api_key|__proto__|constructor|prototype", 0);

    /**
     * Accepts only finite whole numbers from min to max inclusive. For example, 3.0 in range 1..5
     * passes, while 2.5, NaN or a value that is not a Number fails.
     */
    public static boolean isIntegerInRange(Object value, int min, double max) {
        boolean z = false;
        if (value instanceof Number) {
            double numberDouble = ((Number) value).doubleValue();
            if (!Double.isInfinite(numberDouble) && !Double.isNaN(numberDouble) && ((Number) value).doubleValue() % 1.0d == 0.0d) {
                numberDouble = ((Number) value).doubleValue();
                if (((double) min) <= numberDouble && numberDouble <= max) {
                    z = true;
                }
            }
        }
        return z;
    }

    public static boolean hasOnlyKeysIn(Map map, Set knownFields) {
        Set keySet = map.keySet();
        // An empty key set gives true. Otherwise every key must be a String contained in
        // knownFields, so one key that is not a String makes it false.
        if (keySet == null || !keySet.isEmpty()) {
            for (Object next : keySet) {
                if (!((next instanceof String) && knownFields.contains((String) next))) {
                    return false;
                }
            }
        }
        return true;
    }
}
