package cn.dalvovel.xbundleapp;

/**
 * The host a routed bundle page opens in, from the route's "type": XPAGE a native XPage host,
 * FORM a form page host, SHEET any other (HTML) page shown as a sheet. PageOpener picks the
 * activity by ordinal, so the order is fixed.
 */
public enum SheetType {
    XPAGE,
    FORM,
    SHEET
}
