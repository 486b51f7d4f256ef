package cn.dalvovel.xbundleapp

/**
 * Removes a device from the sync account (the device page's remove button); run through
 * SyncManager.launchSync, whose callback (SwitchLambda kind 14) closes the page or shows the
 * error. The second constructor argument is the unused continuation slot of its Java caller.
 */
class DeviceJob(private val deviceId: String, @Suppress("UNUSED_PARAMETER") unused: Any?) : suspend () -> Unit {
    override suspend fun invoke() {
        SyncManager.requireSession().api.deleteDevice(deviceId)
    }
}
