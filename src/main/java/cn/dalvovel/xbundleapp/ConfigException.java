/*
 * Checked exception that carries an ErrorKind in errorCode together with a required message text.
 */
package cn.dalvovel.xbundleapp;

import M4.Intrinsics;

public final class ConfigException extends Exception {
    public final ErrorKind errorCode;

    public ConfigException(ErrorKind errorKind, String str) {
        super(str);
        Intrinsics.e(str, "message");
        this.errorCode = errorKind;
    }
}
