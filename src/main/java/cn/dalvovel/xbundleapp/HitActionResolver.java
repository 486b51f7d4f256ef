/*
 * Works out the action label a canvas hit carries for a gesture. resolveAction parses the hit's
 * events text as JSON into a map and looks up "onClick" for a TAP or "onLongPress" for any other
 * kind. If that gives nothing, a TAP falls back to the hit's click text. isNotPlaceholder reports
 * whether a value is a String that ExternalNavigator.classify does not place in
 * SentinelKind.THIRD.
 */
package cn.dalvovel.xbundleapp;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class HitActionResolver {
    /**
     * One Gson instance and one map Type are shared by every call, so no parser is built per hit.
     */
    public static final com.google.gson.Gson gson = new com.google.gson.Gson();
    public static final Type mapType = new StringMapTypeToken().getType();

    public static Object resolveAction(CanvasHit hit, ClickKind kind) {
        Object anyValue;
        M4.j_2.e(hit, "hit");
        M4.j_2.e(kind, "gesture");
        Object rawLabel = null;
        String rawEvents = hit.events;
        // An empty events string skips parsing. hit.events must not be null, or length() throws.
        if (rawEvents.length() > 0) {
            try {
                com.google.gson.Gson gson = HitActionResolver.gson;
                Type mapType = HitActionResolver.mapType;
                gson.getClass();
                Map parsed = (Map) gson.fromJson(rawEvents, com.google.gson.reflect.TypeToken.get(mapType));
                anyValue = parsed;
            } catch (Throwable th) {
                // Any parse error is caught here. If the stored value is a kotlin.Result.Failure
                // it becomes null, so eventMap is null and the lookup is skipped.
                anyValue = x4.a_2.b(th);
            }
            if (anyValue instanceof kotlin.Result.Failure) {
                anyValue = null;
            }
            Map eventMap = (Map) anyValue;
            String labelKey = kind == ClickKind.TAP ? "onClick" : "onLongPress";
            if (eventMap != null) {
                rawLabel = eventMap.get(labelKey);
            }
            // For example, events {"onClick":"open"} with a TAP returns "open" without looking at
            // hit.click.
            if (rawLabel != null) {
                return rawLabel;
            }
        }
        // Only a TAP has a fallback. A long press with no "onLongPress" entry returns null. Empty
        // events with click "x" on a TAP returns "x".
        if (kind == ClickKind.TAP) {
            String rawLabelRaw = hit.click;
            if (rawLabelRaw.length() > 0) {
                return rawLabelRaw;
            }
        }
        // Reaching this line means no label was found, so rawLabel is null here.
        return rawLabel;
    }

    public static boolean isNotPlaceholder(Object value) {
        ExpiryBase k;
        String str = null;
        if (value instanceof String) {
            str = (String) value;
        }
        // Non-String values and null both fail this check and return false.
        if (str == null) {
            return false;
        }
        String trimmed = U4.r_2.e1(str).toString();
        if (trimmed == null) {
            return false;
        }
        ExternalNavigator externalNavigator = ExternalNavigator.INSTANCE;
        k = ExternalNavigator.classify(trimmed);
        // Any classification other than SentinelKind.THIRD yields true.
        return !k.equals(SentinelKind.THIRD);
    }
}
