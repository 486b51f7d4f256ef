/*
 * Holds a QR code's text together with its title, image bytes and expiry time, all in final fields
 * set once by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class QrPayload {
    public final String title;
    public final byte[] imageBytes;
    public final String qrText;
    public final long expiresAt;

    public QrPayload(String title, byte[] imageBytes, String qrText, long expiresAt) {
        M4.j_2.e(qrText, "qrText");
        this.title = title;
        this.imageBytes = imageBytes;
        this.qrText = qrText;
        this.expiresAt = expiresAt;
    }
}
