/*
 * Turns loosely typed map data into Alert and SkippedItem values and drops anything whose shape
 * does not match. parseAlert builds a reference, checks it with REF_PATTERN, copies string and
 * finite numeric params in source order, and shortens the note to at most 60 code points.
 * parseSkippedAlerts walks the skippedAlerts list and keeps only entries with a numeric index, a
 * string ref and a string code.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AlertParser {
    // Parses alert objects into Alert instances.

    // Matches secret-looking key names.

    public static final U4.o_2 SECRET_KEY_PATTERN = new U4.o_2("token|secret|password|apikey|api_key", 0);

    // Alert reference: <lowercase id>.<name>

    public static final U4.o_2 REF_PATTERN = new U4.o_2("[a-z0-9][a-z0-9_-]*\\.[A-Za-z0-9_-]+");

    public static final Set ENUM_VALUE_KEYS = y4.j_2.k0(new String[]{"enum", "value"});

    /**
     * Returns null when obj is not a Map or when the reference fails the REF_PATTERN check.
     * Otherwise it returns an Alert whose params map is never null, though it may be empty.
     */
    public static Alert parseAlert(Object obj) {
        Map map;
        Map params;
        if (obj instanceof Map) {
            map = (Map) obj;
        } else {
            map = null;
        }
        if (map == null) {
            return null;
        }

        Object ref = map.get("ref");
        Object domain = map.get("domain");
        Object rule = map.get("rule");
        Object job = map.get("job");

        // A string ref wins even when domain and rule are also present. Otherwise the reference is
        // built from domain, a dot and rule, then from domain, a dot and job, and else it is an
        // empty string. Each part first goes through RuleNormalizer.trimWhitespace.
        String strD = ref instanceof String
                ? RuleNormalizer.trimWhitespace((String) ref)
                : (!(domain instanceof String) || !(rule instanceof String))
                ? ((domain instanceof String) && (job instanceof String))
                ? org.bouncycastle.jcajce.provider.digest.a_2.d(RuleNormalizer.trimWhitespace((String) domain), ".",
                RuleNormalizer.trimWhitespace((String) job))
                : ""
                : org.bouncycastle.jcajce.provider.digest.a_2.d(RuleNormalizer.trimWhitespace((String) domain), ".",
                RuleNormalizer.trimWhitespace((String) rule));

        // A null result from REF_PATTERN.d rejects the whole alert before any params or note are
        // read.
        if (REF_PATTERN.d(strD) == null) {
            return null;
        }

        // A LinkedHashMap keeps params in the iteration order of the source map.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Object rawParams = map.get("params");
        if (rawParams instanceof Map) {
            params = (Map) rawParams;
        } else {
            params = null;
        }
        if (params != null) {
            // Keys that are not strings, and values that are neither strings nor numbers, are
            // dropped without error.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                Object objD = entry.getKey();
                Object value = entry.getValue();
                if (objD instanceof String) {
                    if (value instanceof String) {
                        linkedHashMap.put(objD, value);
                    } else if (value instanceof Number) {
                        double d = ((Number) value).doubleValue();
                        // NaN and infinite values are skipped. Other numbers are stored as text
                        // from WidgetJsonUtils.formatNumber, so every stored param value is a
                        // String.
                        if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                            linkedHashMap.put(objD, WidgetJsonUtils.formatNumber(d));
                        }
                    }
                }
            }
        }

        Object note = map.get("note");
        String str = null;
        String str2 = note instanceof String ? (String) note : null;
        if (str2 != null) {
            String strTrimWhitespace = RuleNormalizer.trimWhitespace(str2);
            if (strTrimWhitespace != null) {
                // A note that has no characters after trimming becomes null rather than being kept
                // as empty.
                String strX = strTrimWhitespace.length() > 0 ? strTrimWhitespace : null;
                if (strX != null) {
                    // Length is counted in code points, not chars, and the cut uses
                    // offsetByCodePoints, so a surrogate pair is never split. For example, a
                    // 70-code-point note keeps its first 60.
                    if (strX.codePointCount(0, strX.length()) > 60) {
                        String strSubstring = strX.substring(0, strX.offsetByCodePoints(0, 60));
                        M4.j_2.d(strSubstring, "substring(...)");
                        strX = strSubstring;
                    }
                    str = strX;
                }
            }
        }
        return new Alert(strD, str, linkedHashMap);
    }

    /**
     * Always returns a list. It is empty when map is null or when skippedAlerts is missing or not
     * a List, and malformed entries are skipped one by one instead of failing the whole parse.
     */
    public static ArrayList parseSkippedAlerts(Map map) {
        Object map2;
        Map map3;
        String str;
        String str2;
        ArrayList arrayList = new ArrayList();
        if (map == null) {
            map = null;
        }
        if (map != null) {
            map2 = map.get("skippedAlerts");
        } else {
            map2 = null;
        }

        Iterable objC;
        Number index;
        if (map2 instanceof List) {
            objC = (List) map2;
        } else {
            objC = null;
        }
        if (objC != null) {
            Iterator it = objC.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (next instanceof Map) {
                    map3 = (Map) next;
                } else {
                    map3 = null;
                }
                Map map4 = map3;
                if (map4 != null) {
                    Object objC2 = map4.get("index");
                    if (objC2 instanceof Number) {
                        index = (Number) objC2;
                    } else {
                        index = null;
                    }
                    // index may be any Number. intValue truncates it, so 2.9 becomes 2.
                    if (index != null) {
                        Object objC3 = map4.get("ref");
                        if (objC3 instanceof String) {
                            str = (String) objC3;
                        } else {
                            str = null;
                        }
                        if (str != null) {
                            Object objC4 = map4.get("code");
                            if (objC4 instanceof String) {
                                str2 = (String) objC4;
                            } else {
                                str2 = null;
                            }
                            if (str2 != null) {
                                // key is optional and becomes null when missing or not a string,
                                // unlike index, ref and code, which an entry must have to be kept.
                                Object objC5 = map4.get("key");
                                String str4 = objC5 instanceof String ? (String) objC5 : null;
                                arrayList.add(new SkippedItem(str, index.intValue(), str2, str4));
                            }
                        }
                    }
                }
            }
        }
        return arrayList;
    }
}
