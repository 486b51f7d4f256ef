package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** JSON text pieces for building an object by hand (CallbackDispatcher kind 17: "key":value). */
public final class JsonText {
    /** Read by callers before the static helpers; holds nothing of its own. */
    public static final LinkedHashMap entries = new LinkedHashMap();

    private JsonText() {
    }

    /** The key as a quoted, escaped JSON string, e.g. a"b gives "a\"b". */
    public static String quoteKey(String key) {
        return JSONObject.quote(key);
    }

    /** The value as JSON text: null, numbers and booleans bare, strings quoted, maps and lists as JSON. */
    public static String encodeValue(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Map) {
            return new JSONObject((Map) value).toString();
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable) value) {
                array.put(JSONObject.wrap(item));
            }
            return array.toString();
        }
        return JSONObject.quote(value.toString());
    }
}
