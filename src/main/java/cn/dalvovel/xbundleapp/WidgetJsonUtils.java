package cn.dalvovel.xbundleapp;

import java.util.Map;
import java.util.TreeMap;

/** Small helpers shared by the board screens: id pattern, error names, number text, item keys. */
public final class WidgetJsonUtils {
    /** Bundle and item ids: the same pattern InputPatterns holds. */
    public static final U4.o_2 ID_PATTERN = InputPatterns.ID_PATTERN;

    private WidgetJsonUtils() {
    }

    /**
     * Maps a board-server error code (see BoardClient) to the name the screens switch on: "login",
     * "quota", "roundsExhausted", "hide" (the feature is closed here), "badText", else "failed".
     */
    public static String mapErrorCode(String code) {
        if (code == null) {
            return "failed";
        }
        switch (code) {
            case "login_required":
            case "unauthorized":
                return "login";
            case "quota_exhausted":
                return "quota";
            case "rounds_exhausted":
                return "roundsExhausted";
            case "region_closed":
                return "hide";
            case "bad_text":
                return "badText";
            default:
                return "failed";
        }
    }

    /** A whole number without ".0" ("3"), any other number as Java prints it ("2.5"). */
    public static String formatNumber(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15d) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    /** Identity of an item for diffing: its ref with its params in key order. */
    public static String buildKey(ItemRef item) {
        StringBuilder sb = new StringBuilder(item.ref);
        if (item.params instanceof Map) {
            for (Map.Entry<?, ?> e : new TreeMap<Object, Object>((Map<?, ?>) item.params).entrySet()) {
                sb.append('|').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }
}
