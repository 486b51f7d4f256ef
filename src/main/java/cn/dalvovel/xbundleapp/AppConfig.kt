package cn.dalvovel.xbundleapp

import android.content.Context

/**
 * This install's device id as sync reads it: the id AppHelper.deviceId makes once, cached after
 * the first read so currentDeviceId() needs no Context.
 */
object AppConfig {
    @JvmField @Volatile var cachedDeviceId: String? = null

    @JvmStatic
    fun getDeviceId(ctx: Context): String =
        cachedDeviceId ?: AppHelper.deviceId(ctx).also { cachedDeviceId = it }
}
