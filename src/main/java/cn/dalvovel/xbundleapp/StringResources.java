package cn.dalvovel.xbundleapp;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's texts, looked up by dotted key ("common.cancel"). Each language's table ships as
 * assets/strings/&lt;lang&gt;.json (zh, en); the language comes from the app's language setting
 * (see I18nUtils.appLanguage). A key missing from the table falls back to the Chinese table, then
 * to the key itself.
 */
public final class StringResources {
    private static final Map<String, Map<String, String>> TABLES = new ConcurrentHashMap<>();

    private StringResources() {
    }

    /** The table of one language ("zh" or "en"), read once from assets. */
    static Map<String, String> table(Context context, String lang) {
        Map<String, String> cached = TABLES.get(lang);
        if (cached != null) {
            return cached;
        }
        Context ctx = context != null ? context : XbApp.appContext;
        if (ctx == null) {
            // Nothing to read from yet; the table is read on a later call.
            return Collections.emptyMap();
        }
        Map<String, String> loaded;
        try (Reader reader = new InputStreamReader(ctx.getAssets().open("strings/" + lang + ".json"), StandardCharsets.UTF_8)) {
            loaded = new Gson().fromJson(reader, new TypeToken<HashMap<String, String>>() { }.getType());
        } catch (Exception e) {
            loaded = null;
        }
        if (loaded == null) {
            loaded = Collections.emptyMap();
        }
        TABLES.put(lang, loaded);
        return loaded;
    }

    /** The text for key in language lang ("zh"/"en", or a locale tag such as "en-US"). */
    public static String getForLanguage(String lang, String key) {
        return lookup(null, lang == null ? "zh" : lang.split("-")[0], key);
    }

    private static String lookup(Context context, String lang, String key) {
        String text = table(context, lang).get(key);
        if (text == null && !"zh".equals(lang)) {
            text = table(context, "zh").get(key);
        }
        return text != null ? text : key;
    }

    /** The text for key in the app's current language. */
    public static String get(Context context, String key) {
        return lookup(context, I18nUtils.appLanguage(context), key);
    }

    public static String getString(Context context, String key) {
        return get(context, key);
    }

    public static String text(Context context, String key) {
        return get(context, key);
    }

    public static String a(Context context, String key) {
        return get(context, key);
    }

    public static String getS(Context context, String key) {
        return get(context, key);
    }

    public static String localized(Context context, String key) {
        return get(context, key);
    }

    /**
     * The form of key for count: key + ".one" for one where the table has it, key + "N" for other
     * counts where the table has it, else key itself.
     */
    public static String getPlural(int count, Context context, String key) {
        String lang = I18nUtils.appLanguage(context);
        String variant = count == 1 ? key + ".one" : key + "N";
        if (table(context, lang).containsKey(variant) || table(context, "zh").containsKey(variant)) {
            return lookup(context, lang, variant);
        }
        return lookup(context, lang, key);
    }

    public static String getQuantityString(int count, Context context, String key) {
        return getPlural(count, context, key);
    }

    public static String plural(int count, Context context, String key) {
        return getPlural(count, context, key);
    }

    /** Drops the loaded tables, so the next lookup reads them again. */
    public static void clear() {
        TABLES.clear();
    }
}
