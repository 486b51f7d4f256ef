/*
 * Runs SyncActivity's UI callbacks, chosen by an integer code. Several codes open a confirmation
 * dialog whose confirm button is another SyncAction with a follow-up code: 4 leads to 21, 5 to 18
 * and 17 to 27. Other codes start sync work through SyncManager with an ActionStore result
 * callback, or clear state held on the activity. Codes that share a body behave the same. Any code
 * outside 0 to 28 falls to the else branch, which starts pairing like 15.
 */
package cn.dalvovel.xbundleapp

import android.app.KeyguardManager
import android.content.Intent
import kotlinx.coroutines.launch

// Callbacks of SyncActivity, selected by [action].
class SyncAction(
    val activity: SyncActivity,
    val action: Int
) : Function0<Unit> {
    override fun invoke() {
        when (action) {
            0 -> AppHelper.confirmCloudDestructive(activity, "sync", 4)
            1 -> activity.setKeepScreenOn(false)
            2 -> {
                val rcIntent: Intent?
                val km = activity.getSystemService("keyguard") as KeyguardManager
                // Credential confirmation is asked for only on a device with a secure lock screen;
                // otherwise the export runs at once.
                rcIntent = if (km.isDeviceSecure) km.createConfirmDeviceCredentialIntent(StringResources.get(activity, "sync.rcView"), StringResources.get(activity, "sync.rcVerifyDesc")) else null
                if (rcIntent != null) {
                    // The result comes back to the activity under saveRequestCode.
                    activity.startActivityForResult(rcIntent, activity.saveRequestCode)
                } else {
                    activity.launchRecoveryExport()
                }
            }
            3 -> AppHelper.showAction(activity, 720, null, ActionStore(activity, 2), 12)
            // Confirming runs code 21, which disables sync locally.
            4 -> ExpiryBase.confirm(activity, StringResources.get(activity, "sync.disable"), StringResources.get(activity, "sync.disableMsg"), null, StringResources.get(activity, "sync.turnOff"), true, false, null, SyncAction(activity, 21), 200)
            // Confirming runs code 18, which deletes the cloud data.
            5 -> ExpiryBase.confirm(activity, StringResources.get(activity, "sync.deleteCloud"), StringResources.get(activity, "sync.deleteCloudMsg"), null, StringResources.get(activity, "common.delete"), true, false, null, SyncAction(activity, 18), 200)
            6 -> activity.openScanner()
            7 -> {
                activity.subscribeStateIfNeeded()
                activity.rebuildUi()
            }
            8 -> {
                val callback = ActionStore(activity, 5)
                // The job runs on SyncManager's scope, so it is not tied to this activity's
                // lifecycle.
                SyncManager.scope.launch { ManualSyncJob(callback).run() }
            }
            9 -> AppHelper.confirmCloudDestructive(activity, "sync", 4)
            10 -> AppHelper.confirmCloudDestructive(activity, "sync", 4)
            11 -> activity.openScanner()
            12 -> AppHelper.showAction(activity, 420, null, ActionStore(activity, 4), 12)
            13 -> AppHelper.confirmCloudDestructive(activity, "sync", 4)
            14 -> {
                // Without a stored token this code does nothing.
                if (AuthSession.hasToken(activity)) {
                    val resultCallback = ActionStore(activity, 3)
                    SyncManager.launchSync(resultCallback, SyncPairCoroutine(1, 3))
                }
            }
            15 -> {
                // Each pairing attempt gets fresh 16 random bytes.
                val nextBytes = CryptoUtil.randomBytes(16)
                activity.startSecretPairing(nextBytes)
            }
            16 -> {
                // When a debug preview is showing, this code only dismisses it. Codes 16 and 27
                // differ only in passing true or false to MassDeleteSync.
                if (activity.debugDeletePreview != null) {
                    activity.debugDeletePreview = null
                    activity.rebuildUi()
                } else {
                    SyncManager.launchSync(ActionStore(activity, 10)) { MassDeleteSync(true).run() }
                }
            }
            // Confirming runs code 27.
            17 -> ExpiryBase.confirm(activity, StringResources.get(activity, "sync.massDelete.confirm"), StringResources.get(activity, "sync.massDelete.confirmMsg"), null, StringResources.get(activity, "sync.massDelete.confirmOk"), true, false, null, SyncAction(activity, 27), 200)
            18 -> SyncManager.launchSync(ActionStore(activity, 8)) { SyncManager.deleteCloud() }
            19 -> AppHelper.showAction(activity, 420, null, ActionStore(activity, 4), 12)
            20 -> activity.setKeepScreenOn(false)
            21 -> {
                val resultCallback2 = ActionStore(activity, 9)
                SyncManager.launchSync(resultCallback2) { SyncManager.disableLocally() }
            }
            // The follow-up, code 7, subscribes to state if needed and rebuilds the UI.
            22 -> AppHelper.scheduleAction(6, SyncAction(activity, 7), activity, false)
            23 -> {
                // The pending file is deleted from disk before its reference is dropped, and all
                // pending export state is cleared with it.
                activity.pendingFile?.delete()
                activity.pendingFile = null
                activity.pendingSecret = null
                activity.pendingContainer = null
                activity.backupButton = null
            }
            24 -> {
                val session = SyncManager.session
                // Any failure while listing falls back to an empty list.
                val infos = if (session != null) {
                    // requireEngine is called outside runCatching, so only failures from
                    // skippedItems take the fallback.
                    val engine = session.requireEngine()
                    runCatching { engine.skippedItems() }.getOrDefault(emptyList())
                } else {
                    emptyList()
                }
                // Mode 0 lists skipped items; code 28 reuses this renderer with mode 1 for pending
                // jobs.
                AppHelper.showAction(activity, 640, null, SyncStatusRenderer(activity, infos, 0), 12)
            }
            25 -> AppHelper.confirmCloudDestructive(activity, "sync", 4)
            26 -> {
                activity.pairingSubscription?.cancel(null)
                // Clearing the field after cancelling makes a repeated code 26 do nothing.
                activity.pairingSubscription = null
            }
            27 -> {
                if (activity.debugDeletePreview != null) {
                    activity.debugDeletePreview = null
                    activity.rebuildUi()
                } else {
                    SyncManager.launchSync(ActionStore(activity, 10)) { MassDeleteSync(false).run() }
                }
            }
            28 -> {
                val jobs = SyncManager.pendingJobs()
                AppHelper.showAction(activity, 640, null, SyncStatusRenderer(activity, jobs, 1), 12)
            }
            else -> {
                val nextBytes = CryptoUtil.randomBytes(16)
                activity.startSecretPairing(nextBytes)
            }
        }
    }
}
