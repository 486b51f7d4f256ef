package cn.dalvovel.xbundleapp;

/**
 * Declared order runs PICKING to REPORT with ERROR last, and each ordinal follows that order.
 */
public enum ImportStep {
    PICKING,
    PARSING,
    PREVIEW,
    APPLYING,
    REPORT,
    ERROR
}
