package cn.dalvovel.xbundleapp

import android.content.Context
import android.content.Intent

/** Hands work straight to one home-screen widget provider, without waiting for its schedule. */
object WidgetPinning {
    /** Asks the provider class to redraw its widgets now (its REFRESH_WIDGET action). */
    fun pushJobsDirect(ctx: Context, providerClassName: String) {
        ctx.sendBroadcast(Intent("cn.dalvovel.xbundleapp.REFRESH_WIDGET").setClassName(ctx.packageName, providerClassName))
    }
}
