package cn.dalvovel.xbundleapp

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

/**
 * One device of the sync account as /sync/state lists it (SyncClient.fetchState). [time] is when it
 * was last seen (device lists show the newest first); revoked devices are [hidden]; [isSelf] marks
 * this device.
 */
class DeviceInfo(
    @JvmField val id: String,
    @JvmField val platform: String,
    @JvmField val label: String?,
    @JvmField val createdAt: Long,
    @JvmField val lastSeen: Long?,
    @JvmField val revoked: Boolean,
) {
    @JvmField val time: Long? = lastSeen
    @JvmField val hidden: Boolean = revoked
    @JvmField val isSelf: Boolean = id == SyncManager.currentDeviceId()
    /** The app version; set on this device's own record. */
    @JvmField var appVersion: String? = null
    val deviceId: String get() = id
    val lastSync: Long get() = lastSeen ?: 0L

    /** This device's own record as the sync snapshot publishes it: last sync (ms) and app version. */
    constructor(lastSync: Long, deviceId: String, label: String?, appVersion: String) :
        this(deviceId, "android", label, 0L, lastSync, false) {
        this.appVersion = appVersion
    }

    companion object {
        /** True on a TV (leanback UI mode or feature). */
        @JvmStatic
        fun isTelevision(ctx: Context): Boolean {
            val ui = ctx.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
            return ui?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        }
    }
}
