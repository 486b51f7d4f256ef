/*
 * Immutable value holder for one credential declaration, whose fields are set once by the
 * constructor and never reassigned. localize packs label, labelI18n and lang into a map for
 * I18nUtils and falls back to the id. equals, hashCode and toString cover all twelve fields, with
 * id, type, hosts and lang compared by dereference.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;
import java.util.Map;

/**
 * 凭据声明：id、类型、是否必填、hosts、展示标签及其多语言覆盖等。
 */
public final class CredentialDecl {
    /** 凭据 id。 */
    public final String id;
    /** 凭据类型。 */
    public final String type;
    public final boolean required;
    /** host 列表。 */
    public final List<String> hosts;
    /** 默认展示标签。 */
    public final String label;
    /** 语言覆盖映射（lang → label）。 */
    public final Map<String, Object> labelI18n;
    /** 语言。 */
    public final String lang;
    /** 帮助信息。 */
    public final String help;
    /** header 名。 */
    public final String headerName;
    /** 参数名。 */
    public final String paramName;
    /** 模板预设。 */
    public final String preset;
    /** 默认 value 配置。 */
    public final CredentialValueRule value;

    /**
     * References are stored as given, with no copying or validation. equals and hashCode call
     * methods on id, type, hosts and lang, so passing null for any of them makes those calls
     * throw.
     */
    public CredentialDecl(
            String id,
            String type,
            boolean required,
            List hosts,
            String label,
            Map<String, Object> labelI18n,
            String lang,
            String help,
            String headerName,
            String paramName,
            String preset,
            CredentialValueRule value) {
        this.id = id;
        this.type = type;
        this.required = required;
        this.hosts = hosts;
        this.label = label;
        this.labelI18n = labelI18n;
        this.lang = lang;
        this.help = help;
        this.headerName = headerName;
        this.paramName = paramName;
        this.preset = preset;
        this.value = value;
    }

    // 按指定语言解析展示标签；结果为空串时回退为 id。
    public String localize(String lang) {
        // The keys "label", "i18n" and "lang" name the entries that the resolver receives. The
        // requested lang and the constant "zh-CN" are passed alongside this map.
        Map<String, Object> bag = y4.w_2.H0(
                new x4.f_2("label", label),
                new x4.f_2("i18n", labelI18n),
                new x4.f_2("lang", this.lang));
        String resolved = I18nUtils.resolveI18nString("label", lang, "zh-CN", bag);
        // The length check dereferences the resolver's result, so this relies on it being
        // non-null.
        if (resolved.length() == 0) return id;
        return resolved;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CredentialDecl)) return false;
        CredentialDecl that = (CredentialDecl) o;
        // Fields compared with a direct equals are the four that hashCode requires to be non-null.
        // The rest go through M4.j_2.a, which keeps the equals contract consistent with the
        // null-tolerant hash terms.
        if (!id.equals(that.id)) return false;
        if (!type.equals(that.type)) return false;
        if (required != that.required) return false;
        if (!hosts.equals(that.hosts)) return false;
        if (!M4.j_2.a(label, that.label)) return false;
        if (!M4.j_2.a(labelI18n, that.labelI18n)) return false;
        if (!lang.equals(that.lang)) return false;
        if (!M4.j_2.a(help, that.help)) return false;
        if (!M4.j_2.a(headerName, that.headerName)) return false;
        if (!M4.j_2.a(paramName, that.paramName)) return false;
        if (!M4.j_2.a(preset, that.preset)) return false;
        if (!M4.j_2.a(value, that.value)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // hashCode dereferences id, type, hosts and lang, so those must be non-null; label,
        // labelI18n, help and the later fields may be null.
        int result = id.hashCode();
        result = result * 31 + type.hashCode();
        result = result * 31 + Boolean.hashCode(required);
        result = result * 31 + hosts.hashCode();
        result = result * 31 + (label == null ? 0 : label.hashCode());
        result = result * 31 + (labelI18n == null ? 0 : labelI18n.hashCode());
        result = result * 31 + lang.hashCode();
        result = result * 31 + (help == null ? 0 : help.hashCode());
        result = result * 31 + (headerName == null ? 0 : headerName.hashCode());
        result = result * 31 + (paramName == null ? 0 : paramName.hashCode());
        result = result * 31 + (preset == null ? 0 : preset.hashCode());
        // Uses the usual 31-multiplier fold over every field in declaration order. A null value
        // adds 0, just like the other optional fields.
        return result * 31 + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Nulls print as "null" through string concatenation, so this never throws for null
        // fields.
        return "CredentialDecl(id=" + id + ", type=" + type + ", required=" + required + ", hosts=" + hosts
                + ", label=" + label + ", labelI18n=" + labelI18n + ", lang=" + lang + ", help=" + help
                + ", headerName=" + headerName + ", paramName=" + paramName + ", preset=" + preset
                + ", value=" + value + ")";
    }
}
