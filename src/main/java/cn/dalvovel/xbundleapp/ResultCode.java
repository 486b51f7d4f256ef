/*
 * Enumerates three result outcomes, named OK, REJECTED and TRANSIENT.
 */
package cn.dalvovel.xbundleapp;

public enum ResultCode {
    OK,
    REJECTED,
    TRANSIENT
}
