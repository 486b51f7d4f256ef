/*
 * Runs ShareInstaller.install on the IO dispatcher, then maps the ShareInstallResult to feedback
 * on the InstallActivity. On success, BundleInstaller is told about the changed id before the
 * installed state is shown.
 */
package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun installResultCoroutine(activity: InstallActivity, source: BundleMeta2, data: ByteArray) {
    val result = withContext(Dispatchers.IO) {
        ShareInstaller.install(source, data)
    }
    when (result) {
        ShareInstallResult.SUCCESS -> {
            BundleInstaller.onBundlesChanged(activity, listOf(source.id))
            activity.showInstalled(source)
        }

        ShareInstallResult.TAMPERED_1, ShareInstallResult.TAMPERED_2, ShareInstallResult.TAMPERED_3 -> {
            activity.showError(StringResources.get(activity, "shareImport.tampered"), null)
        }

        ShareInstallResult.NO_SPACE -> {
            activity.showError(activity.localized("存储空间不足", "Not enough storage"), null)
        }

        // A null result gets its own message asking the user to reopen the file, not the generic
        // failure text.
        null -> {
            activity.showError(
                activity.localized(
                    "本机的这个工具刚刚变了，请重新打开这个文件",
                    "This tool just changed on this device. Open the file again."
                ), null
            )
        }

        else -> {
            // Only this fallback branch passes a retry action, which restarts the install with the
            // same source and bytes. The tampered, storage and null cases offer no retry.
            activity.showError(
                activity.localized("安装失败", "Couldn't install"),
                { activity.startInstall(source, data) },
            )
        }
    }
}
