/*
 * Holds the outcome of an account load: an ok flag, err and detail strings, the AccountInfo2
 * record and a cached flag, all set once.
 */
package cn.dalvovel.xbundleapp;

public final class LoadResult {
    public final boolean ok;
    public final String err;
    public final String detail;
    public final AccountInfo2 info;
    public final boolean cached;

    public LoadResult(boolean ok, String err, String detail, AccountInfo2 account, boolean cached) {
        M4.j_2.e(err, "err");
        this.ok = ok;
        this.err = err;
        this.detail = detail;
        this.info = account;
        this.cached = cached;
    }
}
