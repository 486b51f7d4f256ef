package cn.dalvovel.xbundleapp;

import android.content.Context;

/**
 * The host's data handed to actions through ActionContext.primaryProvider (SingletonProvider kind
 * 5): the application context the actions run against.
 */
public final class HostData {
    public final Context context;

    public HostData(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
