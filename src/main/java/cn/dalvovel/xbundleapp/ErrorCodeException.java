/*
 * Checked exception that carries an integer error code for callers.
 */
package cn.dalvovel.xbundleapp;

public final class ErrorCodeException extends Exception {
    public final int code;

    public ErrorCodeException(int i) {
        this.code = i;
    }
}
