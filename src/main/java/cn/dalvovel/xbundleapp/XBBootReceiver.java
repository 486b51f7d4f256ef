package cn.dalvovel.xbundleapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Re-arms alarms, widget refresh and the monitor after boot or an app update (ReceiverWork kind 1). */
public final class XBBootReceiver extends BroadcastReceiver {
    public static final int ZERO = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The work runs off the main thread; ReceiverWork finishes the pending result on every path.
        new Thread(new ReceiverWork(context.getApplicationContext(), this, goAsync())).start();
    }
}
