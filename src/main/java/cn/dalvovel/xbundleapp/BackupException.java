/*
 * Checked exception that keeps its first argument as prefix; a null detail leaves the message as
 * the prefix alone.
 */
package cn.dalvovel.xbundleapp;

import org.bouncycastle.jcajce.provider.digest.a_2;

public final class BackupException extends Exception {
    public final String prefix;

    public BackupException(String str, String str2) {
        super(str2 != null ? a_2.d(str, ": ", str2) : str);
        this.prefix = str;
    }
}
