/*
 * While BundleClient.ready is true, each run starts a BackgroundTask thread and reposts itself
 * 1200 ms later. Once ready is false, the loop stops.
 */
package cn.dalvovel.xbundleapp;

import cn.dalvovel.xbundleapp.BackgroundTask;

public final class PeriodicTicker implements Runnable {

    @Override
    public final void run() {
        if (!BundleClient.ready) {
            return;
        }

        new Thread(new BackgroundTask(17)).start();
        BundleClient.mainHandler.postDelayed(this, 1200L);
    }
}
