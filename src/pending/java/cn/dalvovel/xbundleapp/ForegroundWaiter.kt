package cn.dalvovel.xbundleapp

private class ForegroundWaiter {
    /**
     * Each invocation runs a sync tagged "foreground".
     */
    suspend operator fun invoke() { SyncManager.runCycle("foreground") }
}
