/*
 * Checked exception that carries a message plus a retryable flag fixed at construction.
 */
package cn.dalvovel.xbundleapp;

public final class FlaggedException extends Exception {
    public final boolean retryable;

    public FlaggedException(boolean retryable, String message) {
        super(message);
        M4.j_2.e(message, "message");
        this.retryable = retryable;
    }
}
