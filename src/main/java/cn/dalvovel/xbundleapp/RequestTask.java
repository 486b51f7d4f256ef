package cn.dalvovel.xbundleapp;

import android.util.Log;

/**
 * A request run on its own thread whose answer nobody waits for. Kind 2 tells the dev server
 * that the studio session ends (GET &lt;dev&gt;/dev/bye?s=...).
 */
public final class RequestTask implements Runnable {
    public final String url;
    public final int kind;

    public RequestTask(String url, int kind) {
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            BundleClient.get(this.url);
        } catch (Exception e) {
            Log.w("XBDEV", "request " + this.url + " failed: " + e);
        }
    }
}
