package cn.dalvovel.xbundleapp;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A declaration's "value" rule: prefixes the secret must start with (allowPrefix) or must not
 * start with (rejectPrefix), and the hint shown when it is rejected (hint, its i18n map, lang).
 */
public final class CredentialValueRule {
    public final List<String> allowPrefix;
    public final List<String> rejectPrefix;
    public final String hint;
    public final Map i18n;
    public final String lang;

    public CredentialValueRule(List allowPrefix, List rejectPrefix, String hint, Map i18n, String lang) {
        this.allowPrefix = allowPrefix;
        this.rejectPrefix = rejectPrefix;
        this.hint = hint;
        this.i18n = i18n;
        this.lang = lang;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CredentialValueRule)) return false;
        CredentialValueRule that = (CredentialValueRule) o;
        return allowPrefix.equals(that.allowPrefix) && rejectPrefix.equals(that.rejectPrefix)
                && Objects.equals(hint, that.hint) && Objects.equals(i18n, that.i18n) && Objects.equals(lang, that.lang);
    }

    @Override
    public int hashCode() {
        return Objects.hash(allowPrefix, rejectPrefix, hint, i18n, lang);
    }

    @Override
    public String toString() {
        return "CredentialValueRule(allowPrefix=" + allowPrefix + ", rejectPrefix=" + rejectPrefix + ", hint=" + hint
                + ", i18n=" + i18n + ", lang=" + lang + ")";
    }
}
