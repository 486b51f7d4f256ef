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
