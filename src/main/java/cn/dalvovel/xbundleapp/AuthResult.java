/*
 * Enum with three constants, OK, REJECTED and NOT_ALLOWED, which carry no data.
 */
package cn.dalvovel.xbundleapp;

public enum AuthResult {
    OK,
    REJECTED,
    NOT_ALLOWED;

    AuthResult() {
    }
}
