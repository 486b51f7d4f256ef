package cn.dalvovel.xbundleapp;

import com.google.gson.Gson;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reading a job rule (.xjob) map: its sections ("refresh" schedule, "task", "alert", "params"),
 * alert levels (quiet &lt; normal &lt; urgent) and the trigger times its "at" entries give.
 */
public final class RuleNormalizer {
    /** The form control types a rule's "form" may use. */
    public static final Set<String> controlTypes = Collections.unmodifiableSet(new LinkedHashSet<>(
            Arrays.asList("text", "number", "select", "switch", "time", "date", "datetime")));
    /** The top-level keys a rule map is read for. */
    public static final Set<String> knownKeys = Collections.unmodifiableSet(new LinkedHashSet<>(
            Arrays.asList("id", "title", "refresh", "task", "alert", "params", "form", "i18n", "meta")));
    /** The shortest interval a rule may run at, in seconds (a debug setting; 0 = the default). */
    public static int minIntervalSeconds;

    private static final List<String> LEVELS = Arrays.asList("quiet", "normal", "urgent");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Za-z0-9_.-]+)\\}");
    private static final Pattern DATE_TIME = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})[ T](\\d{1,2}):(\\d{2})$");
    private static final Gson GSON = new Gson();

    private RuleNormalizer() {
    }

    private static Map section(Map raw, String key) {
        Object o = raw != null ? raw.get(key) : null;
        return o instanceof Map ? (Map) o : null;
    }

    /** The rule's schedule ("refresh": interval, at, days...). */
    public static Map getRefreshMap(Map raw) {
        return section(raw, "refresh");
    }

    public static Map getTaskMap(Map raw) {
        return section(raw, "task");
    }

    public static Map getAlertMap(Map raw) {
        return section(raw, "alert");
    }

    /** Where the alert's presentation (level...) is read: "meta", else the alert section. */
    public static Map metaOf(Map raw) {
        Map meta = section(raw, "meta");
        return meta != null ? meta : getAlertMap(raw);
    }

    /**
     * The rule's params with their default values as text, in declaration order. A param is
     * either a plain value or a map with "default".
     */
    public static Map<String, String> normalizeParams(Map raw) {
        Map<String, String> out = new LinkedHashMap<>();
        Map params = section(raw, "params");
        if (params == null) {
            return out;
        }
        for (Object o : params.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            Object v = e.getValue();
            if (v instanceof Map) {
                v = ((Map) v).get("default");
            }
            out.put(String.valueOf(e.getKey()), v == null ? "" : valueToString(v));
        }
        return out;
    }

    public static Map<String, String> defaultParams(Map raw) {
        return normalizeParams(raw);
    }

    public static String stringOr(Object value, String fallback) {
        return value instanceof String ? (String) value : fallback;
    }

    /** value when it names a level, else fallback. */
    public static String levelOrFallback(Object value, String fallback) {
        return value instanceof String && LEVELS.contains(value) ? (String) value : fallback;
    }

    /** The lower of two levels. */
    public static String minLevel(String a, String b) {
        int ia = LEVELS.indexOf(a);
        int ib = LEVELS.indexOf(b);
        if (ia < 0) {
            return b;
        }
        if (ib < 0) {
            return a;
        }
        return ia <= ib ? a : b;
    }

    /** level held to at most max. */
    public static String clampLevel(String level, String max) {
        return minLevel(levelOrFallback(level, "normal"), levelOrFallback(max, "urgent"));
    }

    /** Trims whitespace at both ends, Unicode spaces included; null stays null. */
    public static String trimWhitespace(String s) {
        return s == null ? null : s.strip();
    }

    /** A param value as text: whole numbers without ".0". */
    public static String valueToString(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Number) {
            return WidgetJsonUtils.formatNumber(((Number) v).doubleValue());
        }
        return String.valueOf(v);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** Compares two strings by Unicode code points. */
    public static int compareCodePoints(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            int ca = a.codePointAt(i);
            int cb = b.codePointAt(j);
            if (ca != cb) {
                return Integer.compare(ca, cb);
            }
            i += Character.charCount(ca);
            j += Character.charCount(cb);
        }
        return Integer.compare(a.length() - i, b.length() - j);
    }

    /**
     * The "at" entries, with {param} filled from params: "HH:MM" gives a DailyLimit (minutes of the
     * day), "YYYY-MM-DD HH:MM" a LocalTimestamp; others are skipped.
     */
    public static ArrayList<Object> parseAtTimes(Object at, Map params) {
        ArrayList<Object> out = new ArrayList<>();
        List<String> entries = new ArrayList<>();
        if (at instanceof String) {
            entries.add((String) at);
        } else if (at instanceof List) {
            for (Object o : (List) at) {
                if (o instanceof String) {
                    entries.add((String) o);
                }
            }
        }
        for (String entry : entries) {
            Matcher m = PLACEHOLDER.matcher(entry);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                Object v = params != null ? params.get(m.group(1)) : null;
                m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : valueToString(v)));
            }
            m.appendTail(sb);
            String text = sb.toString().trim();
            Matcher dt = DATE_TIME.matcher(text);
            if (dt.matches()) {
                out.add(new LocalTimestamp(Integer.parseInt(dt.group(1)), Integer.parseInt(dt.group(2)),
                        Integer.parseInt(dt.group(3)), Integer.parseInt(dt.group(4)), Integer.parseInt(dt.group(5))));
                continue;
            }
            Integer mins = IntervalSchedule.INSTANCE.parseTimeOfDay(text);
            if (mins != null && mins < 24 * 60) {
                out.add(new DailyLimit(mins));
            }
        }
        return out;
    }

    /**
     * The epoch times a schedule's "at" entries fall on in the zone: a fixed date-time as is, a
     * daily time at its next occurrence from now. Entries that do not parse are left out.
     */
    public static List<Long> buildTriggerTimes(Map schedule, Map params, String zone) {
        List<Long> out = new ArrayList<>();
        if (schedule == null) {
            return out;
        }
        ZoneId zoneId;
        try {
            zoneId = ZoneId.of(zone);
        } catch (Exception e) {
            zoneId = ZoneId.systemDefault();
        }
        ZonedDateTime now = ZonedDateTime.now(zoneId);
        for (Object at : parseAtTimes(schedule.get("at"), params)) {
            try {
                if (at instanceof LocalTimestamp) {
                    out.add(((LocalTimestamp) at).toEpochMillis(zoneId));
                } else if (at instanceof DailyLimit) {
                    int mins = ((DailyLimit) at).mins;
                    ZonedDateTime next = now.withHour(mins / 60).withMinute(mins % 60).withSecond(0).withNano(0);
                    if (!next.isAfter(now)) {
                        next = next.plusDays(1);
                    }
                    out.add(next.toInstant().toEpochMilli());
                }
            } catch (Exception ignored) {
                // An invalid date such as month 13 gives no time.
            }
        }
        return out;
    }
}
