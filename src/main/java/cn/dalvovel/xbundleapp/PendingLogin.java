package cn.dalvovel.xbundleapp;

/** A scanned QR sign-in link (sid and key) and when it was kept, waiting for the user to sign in. */
public final class PendingLogin {
    public final Payload payload;
    public final long savedAt;

    public PendingLogin(Payload payload, long savedAt) {
        this.payload = payload;
        this.savedAt = savedAt;
    }
}
