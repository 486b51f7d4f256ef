package cn.dalvovel.xbundleapp;

/** Hands a network response to its host on the thread it is posted to (CallbackDispatcher kind 25 posts kind 19). */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final ResponseHost host;
    public final NetResponse response;

    public MainThreadTask(int kind, ResponseHost host, NetResponse response) {
        this.kind = kind;
        this.host = host;
        this.response = response;
    }

    @Override
    public final void run() {
        host.onResponse(response);
    }
}
