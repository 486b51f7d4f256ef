/*
 * Enumerates the language choices, each carrying its code string: system, zh or en.
 */
package cn.dalvovel.xbundleapp;

public enum LanguageOption {
    SYSTEM("system"),
    ZH("zh"),
    EN("en");

    public final String code;

    LanguageOption(String code) {
        this.code = code;
    }
}
