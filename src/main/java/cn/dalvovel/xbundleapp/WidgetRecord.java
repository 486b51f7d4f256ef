package cn.dalvovel.xbundleapp;

import java.util.List;
import java.util.Map;

/**
 * A widget as BundleRegistry reads it from a bundle. It is a WidgetMeta, so callers that hold the
 * record as WidgetMeta read the same fields; these constructors add the shorter forms the
 * registry builds, where refresh, jobs and i18n are absent and the language is "zh-CN".
 */
public final class WidgetRecord extends WidgetMeta {
    public WidgetRecord(String id, String title, String sub, int layout, boolean vipOnly, String click,
            boolean clickViaHome, String paramPage) {
        this(id, title, sub, layout, vipOnly, click, clickViaHome, paramPage, null, null, null);
    }

    public WidgetRecord(String id, String title, String sub, int layout, boolean vipOnly, String click,
            boolean clickViaHome, String paramPage, Map refresh, List jobs, Map i18n) {
        this(id, title, sub, layout, vipOnly, click, clickViaHome, paramPage, refresh, jobs, i18n, "zh-CN");
    }

    public WidgetRecord(String id, String title, String sub, int layout, boolean vipOnly, String click,
            boolean clickViaHome, String paramPage, Map refresh, List jobs, Map i18n, String bundleLang) {
        super(id, title, sub, layout, vipOnly, click, clickViaHome, paramPage, refresh, jobs, i18n, bundleLang);
    }
}
