/*
 * Downloads and verifies a bundle update on the IO dispatcher, then reacts on the caller's context
 * to the result code: ok, storage, verify or any other value.
 */
package cn.dalvovel.xbundleapp

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程完成下载/校验，再按结果更新界面。
 */
suspend fun InstallActivity.handleStoreAdopt(update: BundleMeta2, retryAdopt: Boolean) {
    val result = withContext(Dispatchers.IO) {
        BundleDownloadVerifier(null, update, this@handleStoreAdopt, retryAdopt).j(Unit) as String
    }
    // On a retry, the toast is shown in addition to the result handling below.
    if (retryAdopt) {
        Toaster.showMessageDefault(applicationContext, StringResources.localized(
            this,
            if (result == "ok") "storeAdopt.done" else "storeAdopt.failed",
        ))
    }
    when (result) {
        "ok" -> {
            val bundleId = update.id
            BundleInstaller.onBundlesChanged(this, listOf(bundleId))
            // Only a first, non-single-mode attempt may stop here, after the bundle change has
            // already been reported.
            if (!retryAdopt && !singleMode && shouldSkipResult(bundleId)) return
            showInstalled(update)
            if (!singleMode && queuedCount() >= 1 && readyCount() >= 1) {
                val pending = PendingUpdateStore.filterPending(PendingIdStore.INSTANCE.allIds())
                // 还有其它待处理的 bundle 时才隐藏按钮并继续下一步
                if (pending.any { it != bundleId }) {
                    primaryBtn.visibility = View.GONE
                    // The next step runs 600 ms later, and only if cardView is not null.
                    cardView?.postDelayed(nextStep, 600)
                }
            }
        }
        "storage" -> showError(localized("存储空间不足", "Not enough storage"), null)
        "verify" -> showError(localized("安全校验未通过，文件可能已被篡改", "Security check failed. The file may have been tampered with."), null)
        else -> {
            val msg = if (retryAdopt) StringResources.localized(this, "storeAdopt.failed") else localized("下载失败", "Download failed")
            // Only this generic failure offers a retry action; storage and verification errors
            // pass null.
            showError(msg, ActionTask2(this, update, retryAdopt, 1))
        }
    }
}
