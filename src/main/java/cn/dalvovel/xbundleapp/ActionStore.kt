package cn.dalvovel.xbundleapp

import app.form.TaskRunnable
import java.security.MessageDigest

/**
 * SyncActivity's sheets and result callbacks, selected by [kind]: 2 builds the sheet showing the
 * recovery code, 4 the sheet that takes one to restore; 5 gets a manual cycle's report; any other
 * kind gets the Result of work run through SyncManager.launchSync (3 turn on, 8 delete the cloud
 * data, 9 turn off, 10 mass-delete restore/confirm) and shows its error, then the new state.
 */
class ActionStore(private val activity: SyncActivity, private val kind: Int) : (Any?) -> Unit, SyncCallback {
    override fun invoke(p1: Any?) {
        when (kind) {
            2 -> showRecoveryCode(p1 as FormViewBuilder)
            4 -> askRecoveryCode(p1 as FormViewBuilder)
            else -> {
                activity.busy = false
                val error = (p1 as? Result<*>)?.exceptionOrNull() ?: p1 as? Throwable
                if (error != null) activity.showError(error) else activity.subscribeStateIfNeeded()
                activity.rebuildUi()
                if (SyncManager.isLinked()) activity.reloadDevices()
            }
        }
    }

    override fun onReport(report: SyncReport?) {
        activity.busy = false
        activity.statusText = null
        val error = report?.error
        if (error != null) activity.showError(ArchiveException(error))
        activity.rebuildUi()
    }

    private fun showRecoveryCode(h: FormViewBuilder) {
        h.addTitle(activity.localize("sync.rcTitle"))
        val aid = SyncManager.session?.accountId
        val secret = if (aid != null) ThemeSettings.readSyncKey(activity, aid) else null
        if (secret == null) {
            h.addLabel(6, activity.localize("sync.rcSaveFailed"))
        } else {
            // 26 symbols of the secret and two of its SHA-256, as CryptoUtil.decodeRecoveryCode reads them.
            val check = CryptoUtil.base32Encode(MessageDigest.getInstance("SHA-256").digest(secret)).substring(0, 2)
            activity.addRecoveryCode(h, CryptoUtil.base32Encode(secret) + check, false)
            h.addLabel(6, activity.localize("sync.rcNote"))
        }
        h.rootLayout.addView(activity.createFullWidthButton(activity.localize("common.done"), h.dark, true, { h.dismiss.invoke() }))
    }

    private fun askRecoveryCode(h: FormViewBuilder) {
        h.addTitle(activity.localize("sync.rcTitle"))
        h.addLabel(6, activity.localize("sync.rcVerifyDesc"))
        val input = h.addInput(activity.localize("sync.rcTitle"), 14, 48, false, false)
        h.addDualButtons(activity.localize("common.cancel"), activity.localize("common.done"), 16,
            { h.dismiss.invoke() }, TaskRunnable(input, activity, h, 12))
    }
}
