package cn.dalvovel.xbundleapp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/** Field reads and fingerprints on the gson objects the sync commands carry. */
public final class JsonFields {
    private static final Gson gson = new Gson();

    private JsonFields() {
    }

    /** The field's value when it is a JSON string; numbers, booleans, objects and null give null. */
    public static String getString(String key, JsonObject json) {
        JsonElement element = json.get(key);
        if (element instanceof JsonPrimitive && ((JsonPrimitive) element).isString()) {
            return element.getAsString();
        }
        return null;
    }

    /**
     * SHA-256 (hex) of the object's canonical JSON (ExpiryBase.toJson: sorted keys, no spaces), so
     * the same content gives the same fingerprint whatever its key order.
     */
    public static String hashOfObject(JsonObject json) {
        Map map = gson.fromJson(json, Map.class);
        return CryptoUtil.sha256Hex(CryptoUtil.utf8Bytes(ExpiryBase.toJson(map)));
    }

    /** Credential types whose secret is a stored value: every type but "oauth2". */
    public static boolean isNonOauthType(String type) {
        return !"oauth2".equals(type);
    }
}
