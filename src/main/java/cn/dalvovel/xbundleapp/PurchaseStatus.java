package cn.dalvovel.xbundleapp;

/**
 * Possible outcomes of a purchase attempt. The declared order fixes each ordinal.
 */
public enum PurchaseStatus {
    PURCHASED,
    PENDING,
    CANCELLED,
    NEEDS_LOGIN,
    OTHER_ACCOUNT,
    DEFERRED,
    FAILED
}
