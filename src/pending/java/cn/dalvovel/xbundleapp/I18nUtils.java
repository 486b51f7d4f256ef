package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Languages and bundle translations. The app speaks Chinese ("zh-CN") or English ("en-US"),
 * chosen by the language setting (xb_settings/xb_language: system, zh or en, the codes of
 * LanguageOption); "system" follows the device. Bundle texts carry their base language and an
 * "i18n" map of locale tag to (key to text).
 */
public final class I18nUtils {
    /** The category ids a bundle manifest may name. */
    public static final Set<String> CATEGORIES = Collections.unmodifiableSet(new LinkedHashSet<>(CategoryIcons.categories));

    public static final String PREFS = "xb_settings";
    public static final String LANGUAGE_KEY = "xb_language";

    private static volatile String cachedLocale;

    private I18nUtils() {
    }

    /** The stored language setting's code: "system", "zh" or "en". */
    public static String languageSetting(Context context) {
        Context ctx = context != null ? context : XbApp.appContext;
        if (ctx == null) {
            return LanguageOption.SYSTEM.code;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, 0);
        String code = prefs.getString(LANGUAGE_KEY, LanguageOption.SYSTEM.code);
        return code != null ? code : LanguageOption.SYSTEM.code;
    }

    /** "zh" or "en": the language of the app's own texts. */
    public static String appLanguage(Context context) {
        return getLocale(context).startsWith("en") ? "en" : "zh";
    }

    /** The app's locale tag, "zh-CN" or "en-US". A null context uses the cached value. */
    public static String getLocale(Context context) {
        if (context == null && cachedLocale != null) {
            return cachedLocale;
        }
        String code = languageSetting(context);
        String tag;
        if (LanguageOption.ZH.code.equals(code)) {
            tag = "zh-CN";
        } else if (LanguageOption.EN.code.equals(code)) {
            tag = "en-US";
        } else {
            tag = Locale.getDefault().getLanguage().startsWith("zh") ? "zh-CN" : "en-US";
        }
        cachedLocale = tag;
        return tag;
    }

    /** Reads the setting once at start and drops texts loaded for an earlier language. */
    public static void initLocaleCache(Context context) {
        cachedLocale = null;
        StringResources.clear();
        getLocale(context);
    }

    /** A bundle's declared language as a tag: null or "zh…" give "zh-CN", "en…" gives "en-US". */
    public static String normalizeLocale(String lang) {
        if (lang == null || lang.trim().isEmpty()) {
            return "zh-CN";
        }
        String l = lang.trim().replace('_', '-');
        String lower = l.toLowerCase(Locale.ROOT);
        if (lower.startsWith("zh")) {
            return "zh-CN";
        }
        if (lower.startsWith("en")) {
            return "en-US";
        }
        return l;
    }

    /** The "i18n" map a parsed file carries, or null. */
    public static Map<String, Object> getI18n(Object source) {
        if (!(source instanceof Map)) {
            return null;
        }
        Object i18n = ((Map<?, ?>) source).get("i18n");
        return i18n instanceof Map ? castMap(i18n) : null;
    }

    /** The "i18n" map of a job rule's definition. */
    public static Map<String, Object> i18nOf(Object ruleMap) {
        return getI18n(ruleMap);
    }

    /** The key to text table of one locale in an i18n map: exact tag, else same language. */
    private static Map<String, Object> tableFor(Map<?, ?> i18n, String locale) {
        if (i18n == null || locale == null) {
            return null;
        }
        Object exact = i18n.get(locale);
        if (exact instanceof Map) {
            return castMap(exact);
        }
        String language = locale.split("-")[0];
        for (Map.Entry<?, ?> e : i18n.entrySet()) {
            if (e.getKey() instanceof String && ((String) e.getKey()).split("-")[0].equalsIgnoreCase(language)
                    && e.getValue() instanceof Map) {
                return castMap(e.getValue());
            }
        }
        return null;
    }

    /**
     * One field of a map in the app's locale: the translation in map["i18n"][locale][field] when
     * the locale differs from the base language, else map[field]; "" when neither is a string.
     */
    public static String resolveI18nString(String field, String locale, String baseLang, Map<?, ?> map) {
        if (map == null) {
            return "";
        }
        return resolveI18nStringNamed(field, locale, map.get("i18n") instanceof Map ? (Map<?, ?>) map.get("i18n") : null, map);
    }

    /** As resolveI18nString, with the i18n map given apart from the map holding the field. */
    public static String resolveI18nStringNamed(String field, String locale, Map<?, ?> i18n, Map<?, ?> map) {
        String lang = locale != null ? locale.split("-")[0] : "";
        Map<String, Object> table = tableFor(i18n, locale);
        if (table != null && table.get(field) instanceof String) {
            return (String) table.get(field);
        }
        Object base = map != null ? map.get(field) : null;
        if (base instanceof String) {
            return (String) base;
        }
        if (base instanceof Map) {
            Map<String, Object> byLocale = castMap(base);
            for (Map.Entry<String, Object> e : byLocale.entrySet()) {
                if (e.getKey().split("-")[0].equalsIgnoreCase(lang) && e.getValue() instanceof String) {
                    return (String) e.getValue();
                }
            }
        }
        return "";
    }

    /** A manifest's category in the app's locale ("" when it has none). */
    public static String resolveCategory(String locale, Map<?, ?> manifest) {
        return resolveI18nString("category", locale, normalizeLocale(manifest.get("lang") instanceof String ? (String) manifest.get("lang") : null), manifest);
    }

    /**
     * The flat key to text table templates see as "@i18n": for each source (an i18n map or a
     * collection of them) the base language's texts, overlaid with the locale's; later sources
     * win.
     */
    public static Map<String, Object> mergeI18nMaps(String locale, Object sources, String baseLang) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (sources instanceof Map) {
            mergeInto(out, (Map<?, ?>) sources, locale, baseLang);
        } else if (sources instanceof Collection) {
            for (Object source : (Collection<?>) sources) {
                if (source instanceof Map) {
                    mergeInto(out, (Map<?, ?>) source, locale, baseLang);
                }
            }
        }
        return out;
    }

    private static void mergeInto(Map<String, Object> out, Map<?, ?> i18n, String locale, String baseLang) {
        Map<String, Object> base = tableFor(i18n, normalizeLocale(baseLang));
        if (base != null) {
            out.putAll(base);
        }
        Map<String, Object> local = tableFor(i18n, locale);
        if (local != null) {
            out.putAll(local);
        }
    }

    /** The "@app" values: language and locale. */
    public static Map<String, Object> buildBaseParams(String locale) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("platform", "android");
        app.put("language", locale != null && locale.startsWith("en") ? "en" : "zh");
        app.put("locale", locale);
        return app;
    }

    /**
     * The scope a flow's templates are filled from: the params, "@i18n" from the flow's own i18n
     * and any further i18n maps, "@app", then the extra values.
     */
    public static Map<String, Object> buildTemplateData(Map<?, ?> params, Map<?, ?> i18n, Collection<?> moreI18n, String locale,
            String baseLang, Map<?, ?> extra) {
        return templateData(params, i18n, moreI18n, locale, baseLang, extra);
    }

    /** As above, with one further i18n map. */
    public static Map<String, Object> buildTemplateData(Map<?, ?> params, Map<?, ?> i18n, Map<?, ?> moreI18n, String locale,
            String baseLang, Map<?, ?> extra) {
        return templateData(params, i18n, moreI18n, locale, baseLang, extra);
    }

    private static Map<String, Object> templateData(Map<?, ?> params, Map<?, ?> i18n, Object moreI18n, String locale,
            String baseLang, Map<?, ?> extra) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                out.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        Map<String, Object> texts = new LinkedHashMap<>(mergeI18nMaps(locale, moreI18n, baseLang));
        if (i18n != null) {
            texts.putAll(mergeI18nMaps(locale, i18n, baseLang));
        }
        out.put("@i18n", texts);
        out.put("@app", buildBaseParams(locale));
        if (extra != null) {
            for (Map.Entry<?, ?> e : extra.entrySet()) {
                out.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }
}
