package cn.dalvovel.xbundleapp

class HostActivityJob(private val host: XPageHostActivity) {
    suspend fun run() {
        // A null controller2 makes this a no-op.
        host.controller2?.fetchRecord()
    }
}
