/*
 * Value type for one rule of a bundle, with final fields for the bundle id, rule id, bundle
 * language and raw map. titleFor resolves a display title from the raw map, and ruleKind sorts the
 * rule into "task", "static" or "dynamic". equals compares all four fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;
import java.util.Map;

public final class JobRule {
    public final String bundleId;
    public final String bundleLang;
    public final String id;
    public final Map raw;

    /**
     * Parameters arrive as bundleId, id, bundleLang, raw, which is not the field order used by
     * equals and toString. bundleLang is not checked and may be null.
     */
    public JobRule(String bundleId, String id, String bundleLang, Map map) {
        M4.j_2.e(bundleId, "bundleId");
        M4.j_2.e(id, "id");
        M4.j_2.e(map, "raw");
        this.bundleId = bundleId;
        this.id = id;
        this.raw = map;
        this.bundleLang = bundleLang;
    }

    public final String titleFor(String locale) {
        M4.j_2.e(locale, "locale");
        Map raw = this.raw;
        // The localized "title" is tried first, with bundleLang passed along. An empty result
        // falls back to a plain string "title" in raw, then to the rule id.
        String title = I18nUtils.resolveI18nString("title", locale, this.bundleLang, raw);
        if (title.length() == 0) {
            Object obj = raw.get("title");
            title = obj instanceof String ? (String) obj : null;
            if (title == null) {
                title = this.id;
            }
        }
        return title;
    }

    /** The rule's run request (bundle id, rule id), queued when an alert of it is created. */
    public final kotlin.Pair<String, String> toRequest() {
        return new kotlin.Pair<>(this.bundleId, this.id);
    }

    /**
     * A rule without a map under "alert" is a "task". With one, it is "dynamic" when the task map
     * holds a non-empty "depends" list, and "static" otherwise. "static" also covers a missing
     * task map and a "depends" value that is not a list.
     */
    public final String ruleKind() {
        Map raw = this.raw;
        if (raw == null || !(raw.get("alert") instanceof Map)) {
            return "task";
        }
        Map taskMap = RuleNormalizer.getTaskMap(raw);
        Object obj = taskMap != null ? taskMap.get("depends") : null;
        List list = obj instanceof List ? (List) obj : null;
        return (list != null ? list.size() : 0) > 0 ? "dynamic" : "static";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JobRule)) {
            return false;
        }
        JobRule rule = (JobRule) obj;
        if (!M4.j_2.a(this.bundleId, rule.bundleId) || !M4.j_2.a(this.id, rule.id) || !M4.j_2.a(this.raw, rule.raw) || !M4.j_2.a(this.bundleLang, rule.bundleLang)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null bundleLang contributes 0. The other three fields are mixed in with a multiplier
        // of 31.
        return (this.bundleLang == null ? 0 : this.bundleLang.hashCode()) + LayoutUtils.hashMapMix(this.raw, j1.j_2.b(this.bundleId.hashCode() * 31, 31, this.id), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("JobRule(bundleId=");
        sb.append(this.bundleId);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", raw=");
        sb.append(this.raw);
        sb.append(", bundleLang=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.bundleLang, ")");
    }
}
