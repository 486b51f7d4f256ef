package cn.dalvovel.xbundleapp;

import java.util.Map;

/**
 * An alert an AI board asks for (AlertParser.parseAlert): the rule ref "bundle.rule", an optional
 * short note and the params to install it with, as text.
 */
public final class Alert {
    public final String ref;
    public final String note;
    public final Map<String, String> params;

    public Alert(String ref, String note, Map<String, String> params) {
        this.ref = ref;
        this.note = note;
        this.params = params;
    }
}
