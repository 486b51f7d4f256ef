package cn.dalvovel.xbundleapp;

/**
 * What the server tells about a QR sign-in request (GET /auth/qr/<sid>): the device asking to be
 * signed in, where and when it asked, and whether it may join sync.
 */
public final class SessionDetails {
    public final String platform;
    public final String formType;
    public final String deviceName;
    public final String city;
    public final String countryCode;
    public final long timestamp;
    public final Boolean isOnline;
    public final Boolean allowSync;

    public SessionDetails(String platform, String formType, String deviceName, String city, String countryCode, long timestamp, Boolean isOnline, Boolean allowSync) {
        this.platform = platform;
        this.formType = formType;
        this.deviceName = deviceName;
        this.city = city;
        this.countryCode = countryCode;
        this.timestamp = timestamp;
        this.isOnline = isOnline;
        this.allowSync = allowSync;
    }
}
