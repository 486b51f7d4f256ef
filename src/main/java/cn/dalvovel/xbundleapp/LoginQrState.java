package cn.dalvovel.xbundleapp;

/**
 * The states of a QR sign-in. QrLoginPanel.updateHint depends on the ordinals of PENDING to
 * ERROR (1 to 5).
 */
public enum LoginQrState {
    LOADING,
    PENDING,
    SCANNED,
    EXPIRED,
    CANCELLED,
    ERROR,
    CONFIRMED
}
