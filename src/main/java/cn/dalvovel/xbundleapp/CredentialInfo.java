/*
 * Holds one credential record: its id, type, label and host list, plus optional detail,
 * attributes, timestamp and extra text.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;
import java.util.Map;

public final class CredentialInfo {
    public final String credId;

    public final String type;

    public final String detail;

    public final String label;

    public final List hosts;

    public final Map attributes;

    public final Long timestamp;

    public final String extra;

    /**
     * Only credId, type, label and hosts are passed to M4.j_2.e with their names. detail,
     * attributes, timestamp and extra are stored without that call.
     */
    public CredentialInfo(String str, String str2, String str3, String str4, List list, Map map, Long l, String str5) {
        M4.j_2.e(str, "credId");
        M4.j_2.e(str2, "type");
        M4.j_2.e(str4, "label");
        M4.j_2.e(list, "hosts");
        this.credId = str;
        this.type = str2;
        this.detail = str3;
        this.label = str4;
        this.hosts = list;
        this.attributes = map;
        this.timestamp = l;
        this.extra = str5;
    }
}
