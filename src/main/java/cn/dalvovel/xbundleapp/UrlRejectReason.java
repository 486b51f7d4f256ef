package cn.dalvovel.xbundleapp;

/**
 * Why NetworkSecurity refused a URL; code is the key part NetVerdict.toKey reports
 * ("network_blocked:<code>:<host>").
 */
public enum UrlRejectReason {
    NOT_DECLARED("not_declared"),
    INSECURE_SCHEME("insecure_scheme"),
    PRIVATE_IP("private_ip"),
    REDIRECT_ESCAPED("redirect_escaped");

    public final String code;

    UrlRejectReason(String code) {
        this.code = code;
    }
}
