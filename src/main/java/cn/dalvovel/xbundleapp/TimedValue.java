/*
 * Pairs a SyncEnvelope with a long time value, both fixed at construction.
 */
package cn.dalvovel.xbundleapp;

public final class TimedValue {

    public final SyncEnvelope envelope;

    public final long time;

    public TimedValue(SyncEnvelope envelope, long time) {
        this.envelope = envelope;
        this.time = time;
    }
}
