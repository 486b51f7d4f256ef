/*
 * Reads each bundle's manifest.json into a list of CredentialDecl objects and caches that list per
 * bundle id. Each cached list is tied to the manifest file's modification time, so an edited
 * manifest is parsed again on the next call. findDeclaration and findInvalidDeclarations both go
 * through parseManifest, so they share the cache, and findInvalidDeclarations also asks
 * CredentialStore for the stored entry of each required declaration. An unreadable or malformed
 * manifest gives an empty list, and an entry without an id or type is skipped. Neither case
 * throws. withEntry stands apart: it copies an HttpRequest with one header set.
 */
package cn.dalvovel.xbundleapp;

import app.action.HttpRequest;
import com.google.gson.Gson;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class BundleDeclarations {

    /** Thread-safe declaration cache invalidated by manifest.json mtime. */
    public static final HashMap<String, CacheEntry> bundleCache = new HashMap<>();

    /** Guards bundleCache. */
    public static final Object cacheLock = new Object();

    /**
     * Builds a new HttpRequest that copies every other field of _this but rebuilds the header map.
     * Existing headers are copied in their iteration order, leaving out those for which U4.z_2.s0
     * with fragment is true, and then fragment maps to replacement. If _this has no header map,
     * the result holds only the new header. _this itself is not changed.
     */
    public static final HttpRequest withEntry(HttpRequest _this, String fragment, String replacement) {
        Map linkedHashMap = new LinkedHashMap();
        Map map = _this.getHeaders();
        if (map != null) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String str = (String) entry.getKey();
                String str2 = (String) entry.getValue();
                if (!U4.z_2.s0(str, fragment)) {
                    linkedHashMap.put(str, str2);
                }
            }
        }
        // Put after the copy loop, so in the LinkedHashMap's insertion order this header comes
        // after every header that was kept.
        linkedHashMap.put(fragment, replacement);
        return new HttpRequest(_this.getUrl(), _this.getMethod(), _this.getQueryParameters(), linkedHashMap,
                _this.getBody(), _this.getContentType(), _this.getTimeoutSeconds(), _this.getCredential());
    }

    /**
     * Scans the parsed declarations in manifest order and returns the first whose id equals
     * declId, so if ids repeat, the earliest one wins. Returns null when nothing matches,
     * including an unknown bundle or a manifest that yields no declarations.
     */
    public static CredentialDecl findDeclaration(String bundleId, String declId) {
        Intrinsics.checkNotNullParameter(bundleId, "bundleId");
        Intrinsics.checkNotNullParameter(declId, "declId");
        Iterator iterator = parseManifest(bundleId).iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object item = iterator.next();
                if (((CredentialDecl) item).id.equals(declId)) {
                    return (CredentialDecl) item;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Reads lastModified before taking the lock and compares it with the cached entry, so on a
     * match the file is not read at all. On a miss the file is read and parsed with the lock
     * released. The result is stored under the modification time read at the start, even when it
     * is empty, so a broken manifest is not parsed again until the file changes. File.lastModified
     * gives 0 for a missing file, so a missing manifest is cached as an empty list under 0.
     */
    public static List parseManifest(String bundleId) {
        Intrinsics.checkNotNullParameter(bundleId, "bundleId");
        BundleInfo bundle = BundleRegistry.findBundle(bundleId);
        if (bundle == null) {
            // Unknown bundle: returns an empty list and stores nothing in the cache.
            return EmptyList.INSTANCE;
        }
        File file = new File(bundle.dir, "manifest.json");
        long lastModified = file.lastModified();
        synchronized (cacheLock) {
            CacheEntry cacheEntry = bundleCache.get(bundleId);
            if (cacheEntry != null && cacheEntry.lastModified == lastModified) {
                return (List) cacheEntry.declarations;
            }
        }
        Object obj;
        // Any read failure is turned into a Result.Failure, which maps to null below and leaves
        // declarations empty.
        try {
            obj = FilesKt.readText(file, Charsets.UTF_8);
        } catch (Throwable e) {
            obj = ResultKt.createFailure(e);
        }
        String json = (String) (obj instanceof Result.Failure ? null : obj);
        List declarations = EmptyList.INSTANCE;
        if (json != null) {
            Object parsed;
            try {
                // A top-level JSON array or scalar fails the instanceof check and is treated the
                // same as a parse error.
                Object manifestRaw = new Gson().fromJson(json, Map.class);
                if (manifestRaw instanceof Map) {
                    parsed = (Map) manifestRaw;
                } else {
                    parsed = null;
                }
            } catch (Throwable e) {
                parsed = ResultKt.createFailure(e);
            }
            Map manifest = (Map) (parsed instanceof Result.Failure ? null : parsed);
            if (manifest != null) {
                Object credentialsRaw = manifest.get("credentials");
                // Without a credentials array the manifest yields no declarations, and that empty
                // result is still cached.
                List credentials = credentialsRaw instanceof List ? (List) credentialsRaw : null;
                if (credentials != null) {
                    Object langRaw = manifest.get("lang");
                    String str3 = langRaw instanceof String ? (String) langRaw : null;
                    // lang falls back to zh-CN when it is missing, not a string or blank after
                    // trimming; for example "  en " becomes "en". This one value goes to every
                    // declaration and value rule and selects the primary label below.
                    String lang = "zh-CN";
                    if (str3 != null) {
                        String trimmed = StringsKt.trim(str3).toString();
                        if (trimmed.length() > 0) {
                            lang = trimmed;
                        }
                    }
                    ArrayList arrayList = new ArrayList();
                    // Each element must be an object with a non-empty string id and a string type.
                    // Any other element leaves declaration null and is skipped, and valid elements
                    // keep manifest order.
                    for (Object element : credentials) {
                        Map decl = element instanceof Map ? (Map) element : null;
                        CredentialDecl declaration = null;
                        if (decl != null) {
                            Object idRaw = decl.get("id");
                            String id = idRaw instanceof String ? (String) idRaw : null;
                            if (id != null && id.length() != 0) {
                                Object typeRaw = decl.get("type");
                                String type = typeRaw instanceof String ? (String) typeRaw : null;
                                if (type != null) {
                                    Object labelRaw = decl.get("label");
                                    String labelText = labelRaw instanceof String ? (String) labelRaw : null;
                                    Map labelI18n = MapsKt.emptyMap();
                                    Pair pair;
                                    if (labelText != null) {
                                        // Plain label; translations come from "i18n" as locale -> (key -> text).
                                        Object i18nRaw = decl.get("i18n");
                                        Map i18n = i18nRaw instanceof Map ? (Map) i18nRaw : null;
                                        if (i18n != null) {
                                            ArrayList localePairs = new ArrayList();
                                            for (Map.Entry entry : (Set<Map.Entry>) i18n.entrySet()) {
                                                Object locale = entry.getKey();
                                                Object strings = entry.getValue();
                                                // A locale whose value is not an object is dropped,
                                                // and inside a locale any non-string key or value is
                                                // dropped. For example, {"en": {"label": "Token",
                                                // "n": 3}} becomes {en={label=Token}}.
                                                if (locale instanceof String && strings instanceof Map) {
                                                    ArrayList stringPairs = new ArrayList();
                                                    for (Map.Entry stringEntry : (Set<Map.Entry>) ((Map) strings).entrySet()) {
                                                        Object stringKey = stringEntry.getKey();
                                                        Object stringValue = stringEntry.getValue();
                                                        if (stringKey instanceof String && stringValue instanceof String) {
                                                            stringPairs.add(new Pair(stringKey, stringValue));
                                                        }
                                                    }
                                                    localePairs.add(new Pair(locale, MapsKt.toMap(stringPairs)));
                                                }
                                            }
                                            labelI18n = MapsKt.toMap(localePairs);
                                        }
                                        pair = new Pair(labelText, labelI18n);
                                    } else {
                                        // Label given per locale: the manifest language's text is the primary label.
                                        Object labelMapRaw = decl.get("label");
                                        // If label is neither a string nor an object, the
                                        // declaration gets an empty label and no translations.
                                        Map labelMap = labelMapRaw instanceof Map ? (Map) labelMapRaw : null;
                                        if (labelMap != null) {
                                            ArrayList labelPairs = new ArrayList();
                                            for (Map.Entry entry : (Set<Map.Entry>) labelMap.entrySet()) {
                                                Object locale = entry.getKey();
                                                Object text = entry.getValue();
                                                if (locale instanceof String && text instanceof String) {
                                                    labelPairs.add(new Pair(locale, text));
                                                }
                                            }
                                            Map labels = MapsKt.toMap(labelPairs);
                                            LinkedHashMap others = new LinkedHashMap();
                                            String primary = "";
                                            // Locales are compared after normalizing both sides
                                            // with I18nUtils.normalizeLocale. The matching text
                                            // becomes primary, and each other locale goes into
                                            // others in the same locale -> (key -> text) shape
                                            // that the string-label case uses. Example: with lang
                                            // en, label {en: Token, fr: Jeton} gives primary Token
                                            // and others {fr={label=Jeton}}. If several locales
                                            // match, the last one read wins.
                                            for (Map.Entry entry : (Set<Map.Entry>) labels.entrySet()) {
                                                String locale = (String) entry.getKey();
                                                String text = (String) entry.getValue();
                                                if (I18nUtils.normalizeLocale(locale).equals(I18nUtils.normalizeLocale(lang))) {
                                                    primary = text;
                                                } else {
                                                    others.put(locale, MapsKt.mapOf(new Pair("label", text)));
                                                }
                                            }
                                            // This branch also runs when the manifest language's
                                            // own text is an empty string.
                                            if (primary.length() == 0) {
                                                // No label for the manifest language: fall back to another locale's label.
                                                String fallbackLocale = (String) y4.k_2.n0(y4.k_2.B0(others.keySet()));
                                                if (fallbackLocale != null) {
                                                    String fallback = "";
                                                    Map fallbackEntry = (Map) others.get(fallbackLocale);
                                                    if (fallbackEntry != null) {
                                                        String fallbackLabel = (String) fallbackEntry.get("label");
                                                        if (fallbackLabel != null) {
                                                            fallback = fallbackLabel;
                                                        }
                                                    }
                                                    others.remove(fallbackLocale);
                                                    primary = fallback;
                                                }
                                            }
                                            pair = new Pair(primary, others);
                                        } else {
                                            pair = new Pair("", labelI18n);
                                        }
                                    }
                                    String label = (String) pair.getFirst();
                                    Map labelTranslations = (Map) pair.getSecond();
                                    Object requiredRaw = decl.get("required");
                                    Boolean bool = requiredRaw instanceof Boolean ? (Boolean) requiredRaw : null;
                                    // required is false when it is absent or not a boolean.
                                    boolean zBooleanValue = bool != null ? bool.booleanValue() : false;
                                    Object hostsRaw = decl.get("hosts");
                                    List hostList = hostsRaw instanceof List ? (List) hostsRaw : null;
                                    List hosts;
                                    // Non-string host entries are dropped, and a missing or
                                    // non-array hosts value gives an empty list.
                                    if (hostList != null) {
                                        ArrayList filteredHosts = new ArrayList();
                                        for (Object host : hostList) {
                                            if (host instanceof String) {
                                                filteredHosts.add(host);
                                            }
                                        }
                                        hosts = filteredHosts;
                                    } else {
                                        hosts = EmptyList.INSTANCE;
                                    }
                                    // help, headerName, paramName and preset are optional: each is
                                    // null unless the manifest gives a string.
                                    Object obj9 = decl.get("help");
                                    String str8 = obj9 instanceof String ? (String) obj9 : null;
                                    Object obj10 = decl.get("headerName");
                                    String str9 = obj10 instanceof String ? (String) obj10 : null;
                                    Object obj11 = decl.get("paramName");
                                    String str10 = obj11 instanceof String ? (String) obj11 : null;
                                    Object obj12 = decl.get("preset");
                                    String str11 = obj12 instanceof String ? (String) obj12 : null;
                                    Object valueRaw = decl.get("value");
                                    Map valueMap = valueRaw instanceof Map ? (Map) valueRaw : null;
                                    CredentialValueRule credentialValueRule = null;
                                    // A value rule is built only when value is an object and at
                                    // least one of allowPrefix or rejectPrefix comes out non-empty
                                    // from IntervalSchedule.toStringList; otherwise the
                                    // declaration has no rule. The rule's i18n keeps only string
                                    // keys, but its values pass through unchecked. hint is null
                                    // unless it is a string.
                                    if (valueMap != null) {
                                        List allowPrefix = IntervalSchedule.toStringList(valueMap.get("allowPrefix"));
                                        List rejectPrefix = IntervalSchedule.toStringList(valueMap.get("rejectPrefix"));
                                        if (!allowPrefix.isEmpty() || !rejectPrefix.isEmpty()) {
                                            Object ruleI18nRaw = valueMap.get("i18n");
                                            Map ruleI18nMap = ruleI18nRaw instanceof Map ? (Map) ruleI18nRaw : null;
                                            Map ruleI18n = null;
                                            if (ruleI18nMap != null) {
                                                ArrayList ruleI18nPairs = new ArrayList();
                                                for (Map.Entry entry : (Set<Map.Entry>) ruleI18nMap.entrySet()) {
                                                    Object key = entry.getKey();
                                                    Object value = entry.getValue();
                                                    if (key instanceof String) {
                                                        ruleI18nPairs.add(new Pair(key, value));
                                                    }
                                                }
                                                ruleI18n = MapsKt.toMap(ruleI18nPairs);
                                            }
                                            Object hintRaw = valueMap.get("hint");
                                            credentialValueRule = new CredentialValueRule(allowPrefix, rejectPrefix,
                                                    hintRaw instanceof String ? (String) hintRaw : null,
                                                    ruleI18n, lang);
                                        }
                                    }
                                    // label and labelTranslations come from the pair chosen above,
                                    // and lang is the manifest-wide value, not a per-entry one.
                                    declaration = new CredentialDecl(id, type, zBooleanValue, hosts, label, labelTranslations, lang, str8, str9, str10, str11, credentialValueRule);
                                }
                            }
                        }
                        if (declaration != null) {
                            arrayList.add(declaration);
                        }
                    }
                    declarations = arrayList;
                }
            }
        }
        // Stores the result under the modification time read before parsing. If the file changed
        // meanwhile, the next call sees a different time and parses again.
        synchronized (cacheLock) {
            bundleCache.put(bundleId, new CacheEntry(lastModified, declarations));
        }
        return declarations;
    }

    /** Required declarations whose stored credential entry is marked invalid. */
    public static ArrayList findInvalidDeclarations(String bundleId) {
        Intrinsics.checkNotNullParameter(bundleId, "bundleId");
        Iterable declarations = parseManifest(bundleId);
        ArrayList result = new ArrayList();
        for (Object element : declarations) {
            CredentialDecl it = (CredentialDecl) element;
            boolean invalid = false;
            // Optional declarations are never reported. A required one is reported only when
            // findUsableEntry returns an entry whose invalid flag is exactly TRUE, so a missing
            // entry or a null flag counts as valid.
            if (it.required) {
                CredentialEntry entry = CredentialStore.findUsableEntry(bundleId, it.id);
                if (entry != null ? Intrinsics.areEqual(entry.getInvalid(), Boolean.TRUE) : false) {
                    invalid = true;
                }
            }
            if (invalid) {
                // Keeps manifest order in the result.
                result.add(element);
            }
        }
        return result;
    }
}
