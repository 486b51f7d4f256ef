/*
 * Describes one field of a credential preset: its key, whether it is secret, per-language label
 * and placeholder maps, and an optional format. Equality covers all five fields, and resolve picks
 * a map entry by language tag.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class CredentialPresetField {
    public final String key;
    public final boolean secret;
    public final Map label;           // languageTag -> label
    public final Map placeholder;     // languageTag -> hint
    public final String format;

    public CredentialPresetField(String key, boolean secret, Map label, Map placeholder, String format) {
        this.key = key;
        this.secret = secret;
        this.label = label;
        this.placeholder = placeholder;
        this.format = format;
    }

    // Falls back to en-US, then zh-CN, then the field key.
    public final String resolve(String languageTag, Map map) {
        // Either label or placeholder is passed as map, and the map must be non-null. Only a
        // missing or null entry moves on to the next fallback, so an empty string stored for the
        // requested tag is returned as is.
        String text = (String) map.get(languageTag);
        if (text == null) {
            text = (String) map.get("en-US");
            if (text == null) {
                text = (String) map.get("zh-CN");
                if (text == null) {
                    text = this.key;
                }
            }
        }
        return text;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CredentialPresetField)) {
            return false;
        }
        CredentialPresetField credentialPresetField = (CredentialPresetField) obj;
        return M4.j_2.a(this.key, credentialPresetField.key) && this.secret == credentialPresetField.secret && M4.j_2.a(this.label, credentialPresetField.label) && M4.j_2.a(this.placeholder, credentialPresetField.placeholder) && M4.j_2.a(this.format, credentialPresetField.format);
    }

    public final int hashCode() {
        // key is dereferenced directly, so it must be non-null, while a null format adds 0; label
        // and placeholder enter through LayoutUtils.mixMap.
        int hashCode = this.key.hashCode() * 31;
        return (this.format == null ? 0 : this.format.hashCode()) + LayoutUtils.mixMap(this.placeholder, LayoutUtils.mixMap(this.label, LayoutUtils.mixFlag(hashCode, 31, this.secret), 31), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CredentialPresetField(key=");
        sb.append(this.key);
        sb.append(", secret=");
        sb.append(this.secret);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", placeholder=");
        sb.append(this.placeholder);
        sb.append(", format=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.format, ")");
    }
}
