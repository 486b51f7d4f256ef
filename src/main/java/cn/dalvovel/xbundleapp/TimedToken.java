/*
 * Holds a string value, an expired flag and a timestamp, all set once. The constructor takes the
 * timestamp first.
 */
package cn.dalvovel.xbundleapp;

public final class TimedToken {
    public final String value;
    public final boolean expired;
    public final long timestamp;

    public TimedToken(long timestamp, String value, boolean expired) {
        this.value = value;
        this.expired = expired;
        this.timestamp = timestamp;
    }
}
