package cn.dalvovel.xbundleapp

internal suspend fun MainActivity.foregroundStartJob() {
  // Each step is guarded on its own, so a failure is dropped and the later steps still run.
  runCatching {
    AppHelper.scheduleUpdates(6, this.applicationContext, false)
  }
  runCatching {
    AppHelper.initialize(this.applicationContext)
  }
  runCatching {
    SyncManager.runCycle("foreground")
  }
  runCatching {
    AppHelper.refreshAfterSync(this.applicationContext)
  }
}
