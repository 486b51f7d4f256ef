package cn.dalvovel.xbundleapp;

import java.util.Set;

/** The locales the app's own texts come in; I18nUtils.getLocale answers one of them. */
public final class LocaleSupport {
    public static final Set<String> supported = Set.of("zh-CN", "en-US");

    private LocaleSupport() {
    }
}
