/*
 * Checked exception whose message is also kept in the detail field.
 */
package cn.dalvovel.xbundleapp;

public final class ArchiveException extends Exception {

    public final String detail;

    public ArchiveException(String detail) {
        super(detail);
        this.detail = detail;
    }
}
