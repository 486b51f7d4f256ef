/*
 * Wraps a byte array as an AbstractMarker, keeping the array reference passed in.
 */
package cn.dalvovel.xbundleapp;

public final class PayloadHolder extends AbstractMarker {
    public final byte[] bytes;

    public PayloadHolder(byte[] bytes) {
        this.bytes = bytes;
    }
}
