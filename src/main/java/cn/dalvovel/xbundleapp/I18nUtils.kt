package cn.dalvovel.xbundleapp

import android.content.Context
import java.util.Locale

/**
 * Languages and bundle translations. The app speaks Chinese ("zh-CN") or English ("en-US"),
 * chosen by the language setting (xb_settings/xb_language: system, zh or en, the codes of
 * LanguageOption); "system" follows the device. Bundle texts carry their base language and an
 * "i18n" map of locale tag to (key to text).
 */
@Suppress("UNCHECKED_CAST")
object I18nUtils {
    /** The category ids a bundle manifest may name. */
    @JvmField val CATEGORIES: Set<String> = LinkedHashSet(CategoryIcons.categories)

    const val PREFS = "xb_settings"
    const val LANGUAGE_KEY = "xb_language"

    @Volatile private var cachedLocale: String? = null

    /** The stored language setting's code: "system", "zh" or "en". */
    @JvmStatic fun languageSetting(context: Context?): String {
        val ctx = context ?: XbApp.appContext ?: return LanguageOption.SYSTEM.code
        return ctx.getSharedPreferences(PREFS, 0).getString(LANGUAGE_KEY, LanguageOption.SYSTEM.code)
            ?: LanguageOption.SYSTEM.code
    }

    /** "zh" or "en": the language of the app's own texts. */
    @JvmStatic fun appLanguage(context: Context?): String = if (getLocale(context).startsWith("en")) "en" else "zh"

    /** The app's locale tag, "zh-CN" or "en-US". A null context uses the cached value. */
    @JvmStatic fun getLocale(context: Context?): String {
        if (context == null) cachedLocale?.let { return it }
        val tag = when (languageSetting(context)) {
            LanguageOption.ZH.code -> "zh-CN"
            LanguageOption.EN.code -> "en-US"
            else -> if (Locale.getDefault().language.startsWith("zh")) "zh-CN" else "en-US"
        }
        cachedLocale = tag
        return tag
    }

    /** Reads the setting once at start and drops texts loaded for an earlier language. */
    @JvmStatic fun initLocaleCache(context: Context) {
        cachedLocale = null
        StringResources.clear()
        getLocale(context)
    }

    /** A bundle's declared language as a tag: null or "zh…" give "zh-CN", "en…" gives "en-US". */
    @JvmStatic fun normalizeLocale(lang: String?): String {
        if (lang.isNullOrBlank()) return "zh-CN"
        val l = lang.trim().replace('_', '-')
        val lower = l.lowercase(Locale.ROOT)
        return when {
            lower.startsWith("zh") -> "zh-CN"
            lower.startsWith("en") -> "en-US"
            else -> l
        }
    }

    /** The "i18n" map a parsed file carries, or null. */
    @JvmStatic fun getI18n(source: Any?): Map<String, Any?>? = (source as? Map<*, *>)?.get("i18n") as? Map<String, Any?>

    /** The "i18n" map of a job rule's definition. */
    @JvmStatic fun i18nOf(ruleMap: Any?): Map<String, Any?>? = getI18n(ruleMap)

    /** The key to text table of one locale in an i18n map: exact tag, else same language. */
    private fun tableFor(i18n: Map<*, *>?, locale: String?): Map<String, Any?>? {
        if (i18n == null || locale == null) return null
        (i18n[locale] as? Map<*, *>)?.let { return it as Map<String, Any?> }
        val language = locale.substringBefore('-')
        for ((k, v) in i18n) {
            if (k is String && k.substringBefore('-').equals(language, ignoreCase = true) && v is Map<*, *>) {
                return v as Map<String, Any?>
            }
        }
        return null
    }

    /**
     * One field of a map in the app's locale: the translation in map["i18n"][locale][field], else
     * map[field]; "" when neither is a string.
     */
    @JvmStatic fun resolveI18nString(field: String, locale: String?, baseLang: String?, map: Map<*, *>?): String {
        if (map == null) return ""
        return resolveI18nStringNamed(field, locale, map["i18n"] as? Map<*, *>, map)
    }

    /** As resolveI18nString, with the i18n map given apart from the map holding the field. */
    @JvmStatic fun resolveI18nStringNamed(field: String, locale: String?, i18n: Map<*, *>?, map: Map<*, *>?): String {
        (tableFor(i18n, locale)?.get(field) as? String)?.let { return it }
        when (val base = map?.get(field)) {
            is String -> return base
            is Map<*, *> -> {
                // A field given as locale → text.
                val language = locale?.substringBefore('-') ?: ""
                for ((k, v) in base) {
                    if (k is String && k.substringBefore('-').equals(language, ignoreCase = true) && v is String) return v
                }
            }
        }
        return ""
    }

    /** A manifest's category in the app's locale ("" when it has none). */
    @JvmStatic fun resolveCategory(locale: String?, manifest: Map<*, *>): String =
        resolveI18nString("category", locale, normalizeLocale(manifest["lang"] as? String), manifest)

    /**
     * The flat key to text table templates see as "@i18n": for each source (an i18n map or a
     * collection of them) the base language's texts, overlaid with the locale's; later sources
     * win.
     */
    @JvmStatic fun mergeI18nMaps(locale: String?, sources: Any?, baseLang: String?): Map<String, Any?> {
        val out = LinkedHashMap<String, Any?>()
        fun mergeInto(i18n: Map<*, *>) {
            tableFor(i18n, normalizeLocale(baseLang))?.let { out.putAll(it) }
            tableFor(i18n, locale)?.let { out.putAll(it) }
        }
        when (sources) {
            is Map<*, *> -> mergeInto(sources)
            is Collection<*> -> sources.forEach { (it as? Map<*, *>)?.let(::mergeInto) }
        }
        return out
    }

    /** The "@app" values: platform, language and locale. */
    @JvmStatic fun buildBaseParams(locale: String?): Map<String, Any?> = linkedMapOf(
        "platform" to "android",
        "language" to if (locale != null && locale.startsWith("en")) "en" else "zh",
        "locale" to locale,
    )

    /**
     * The scope a flow's templates are filled from: the locals, with the map values of
     * spreadKeys also spread to the top level, "@i18n" from the flow's i18n, "@app", then the
     * bytesFormat values when given.
     */
    @JvmStatic fun buildTemplateData(
        locals: Map<*, *>?, i18nData: Map<*, *>?, spreadKeys: Collection<*>?,
        currentLocale: String?, lang: String?, bytesFormat: Map<*, *>?,
    ): Map<String, Any?> {
        val out = LinkedHashMap<String, Any?>()
        locals?.forEach { (k, v) -> out[k.toString()] = v }
        spreadKeys?.forEach { key -> (locals?.get(key) as? Map<*, *>)?.forEach { (k, v) -> out[k.toString()] = v } }
        out["@i18n"] = if (i18nData != null) mergeI18nMaps(currentLocale, i18nData, lang) else emptyMap<String, Any?>()
        out["@app"] = buildBaseParams(currentLocale)
        bytesFormat?.forEach { (k, v) -> out[k.toString()] = v }
        return out
    }

    /** As above, with the spread keys given as the keys of a map. */
    @JvmStatic fun buildTemplateData(
        locals: Map<*, *>?, i18nData: Map<*, *>?, spreadKeys: Map<*, *>,
        currentLocale: String?, lang: String?, bytesFormat: Map<*, *>?,
    ): Map<String, Any?> = buildTemplateData(locals, i18nData, spreadKeys.keys, currentLocale, lang, bytesFormat)
}
