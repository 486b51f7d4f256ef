package cn.dalvovel.xbundleapp

internal suspend fun SyncManager.lockedCleanupJob() {
  // The unlock runs even if startSession throws. startSyncOnce runs after the lock is released.
  this.cycleMutex.lock()
  try {
    this.startSession()
  } finally {
    this.cycleMutex.unlock()
  }
  this.startSyncOnce()
}
