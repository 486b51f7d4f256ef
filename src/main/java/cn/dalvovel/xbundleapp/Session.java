/*
 * Immutable record of one session: its id, platform, form, device name, app version, provider,
 * city and country, plus the createdAt and lastSeenAt times and a current flag. equals compares
 * all eleven fields, hashCode mixes the same fields in the same order, and toString lists them by
 * name. Equal sessions always produce equal hash codes because both methods use the same fields.
 */
package cn.dalvovel.xbundleapp;

import app.widget.HashMix;

public final class Session {
    public final String id;
    public final String platform;
    public final String form;
    public final String deviceName;
    public final String appVersion;
    public final String provider;
    public final String city;
    public final String country;
    public final long createdAt;
    public final long lastSeenAt;
    /**
     * Marks the session as the current one; it takes part in equality, so the same session with a
     * different flag is not equal.
     */
    public final boolean current;

    public Session(String id, String platform, String form, String deviceName, String appVersion, String provider, String city, String country, long createdAt, long lastSeenAt, boolean current) {
        this.id = id;
        this.platform = platform;
        this.form = form;
        this.deviceName = deviceName;
        this.appVersion = appVersion;
        this.provider = provider;
        this.city = city;
        this.country = country;
        this.createdAt = createdAt;
        this.lastSeenAt = lastSeenAt;
        this.current = current;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Session)) {
            return false;
        }
        Session session = (Session) obj;
        // Strings are compared with M4.j_2.a, and the two longs and the flag with plain ==.
        if (!M4.j_2.a(this.id, session.id) || !M4.j_2.a(this.platform, session.platform) || !M4.j_2.a(this.form, session.form) || !M4.j_2.a(this.deviceName, session.deviceName) || !M4.j_2.a(this.appVersion, session.appVersion) || !M4.j_2.a(this.provider, session.provider) || !M4.j_2.a(this.city, session.city) || !M4.j_2.a(this.country, session.country) || this.createdAt != session.createdAt || this.lastSeenAt != session.lastSeenAt || this.current != session.current) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id is dereferenced without a null check, so a Session with a null id throws
        // NullPointerException here, while the other strings add 0 when null.
        int result = this.id.hashCode() * 31;
        String platform = this.platform;
        result = (result + (platform == null ? 0 : platform.hashCode())) * 31;
        String form = this.form;
        result = (result + (form == null ? 0 : form.hashCode())) * 31;
        String deviceName = this.deviceName;
        result = (result + (deviceName == null ? 0 : deviceName.hashCode())) * 31;
        String appVersion = this.appVersion;
        result = (result + (appVersion == null ? 0 : appVersion.hashCode())) * 31;
        String provider = this.provider;
        result = (result + (provider == null ? 0 : provider.hashCode())) * 31;
        String city = this.city;
        result = (result + (city == null ? 0 : city.hashCode())) * 31;
        String country = this.country;
        result = (result + (country == null ? 0 : country.hashCode())) * 31;
        // The timestamps are folded in after the strings, createdAt first, and the current flag's
        // hash is added last, keeping the same field order as equals and toString.
        return Boolean.hashCode(this.current) + HashMix.hashLong(this.lastSeenAt, HashMix.hashLong(this.createdAt, result, 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder m = new StringBuilder("Session(id=");
        m.append(this.id);
        m.append(", platform=");
        m.append(this.platform);
        m.append(", form=");
        m.append(this.form);
        m.append(", deviceName=");
        m.append(this.deviceName);
        m.append(", appVersion=");
        m.append(this.appVersion);
        m.append(", provider=");
        m.append(this.provider);
        m.append(", city=");
        m.append(this.city);
        m.append(", country=");
        m.append(this.country);
        m.append(", createdAt=");
        m.append(this.createdAt);
        m.append(", lastSeenAt=");
        m.append(this.lastSeenAt);
        m.append(", current=");
        // The current flag and the closing ")" are passed to ViewUtils.appendFlagAndText together
        // with the builder, and its result is the returned text.
        return ViewUtils.appendFlagAndText(")", m, this.current);
    }
}
