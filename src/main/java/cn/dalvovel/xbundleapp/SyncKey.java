package cn.dalvovel.xbundleapp;

/**
 * The four 32-byte keys CryptoUtil.deriveSyncKeys derives from one sync secret, in the order enc,
 * rid, check, fp.
 */
public final class SyncKey {
    public final byte[] encKey;
    public final byte[] ridKey;
    public final byte[] checkKey;
    public final byte[] fpKey;

    public SyncKey(byte[] encKey, byte[] ridKey, byte[] checkKey, byte[] fpKey) {
        this.encKey = encKey;
        this.ridKey = ridKey;
        this.checkKey = checkKey;
        this.fpKey = fpKey;
    }
}
