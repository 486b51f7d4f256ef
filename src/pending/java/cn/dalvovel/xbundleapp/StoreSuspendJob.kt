package cn.dalvovel.xbundleapp

internal suspend fun XPage.storeSuspendJob() {
  // Only forwards to fetchRecord.
  this.fetchRecord()
}
