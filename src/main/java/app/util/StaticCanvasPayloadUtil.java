package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Payload helpers of the static canvas: the image cache key of a url with its headers, a size
 * string scaled to pixels, and a header map as JSON.
 */
public final class StaticCanvasPayloadUtil {
    private StaticCanvasPayloadUtil() {
    }

    /**
     * The url alone when there are no headers, else the url, "#" and the headers sorted by name as
     * "name=value" joined with "&" (so "memory://checker#accept=image/png&variant=bg"). Assets are
     * registered under this key, and the scene payload names images by it.
     */
    public static String hashKey(String url, Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return url;
        }
        List<String> names = new ArrayList<>(headers.keySet());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder(url).append('#');
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            String name = names.get(i);
            sb.append(name).append('=').append(headers.get(name));
        }
        return sb.toString();
    }

    /** A numeric size string times the scale; null, blank or non-numeric sizes give 0. */
    public static double scaled(String value, double scale) {
        if (value == null) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value.trim()) * scale;
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /** The header map as a JSON object, or null for an empty map. */
    public static JSONObject toJsonObject(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return null;
        }
        return new JSONObject(headers);
    }
}
