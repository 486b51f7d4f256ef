package cn.dalvovel.xbundleapp

import android.content.Context
import app.form.LambdaDispatch

/**
 * After a QR sign-in whose approving device also sent its sync secret (PollResponseTask: the
 * reply's syncBox, sealed by that device with this session's nonce for "qr:<sid>", see
 * BackgroundTask kind 0), opens the box and joins this device to the account's sync, keeping its
 * data (merge). The outcome goes to LambdaDispatch 12: a toast on success, a log line on failure.
 */
class PairSyncTask(
    private val app: Context,
    private val sub: String?,
    private val nonce: ByteArray,
    private val sid: String,
    private val syncBox: String,
    private val activity: Context,
) : Runnable {
    override fun run() {
        SyncManager.launchSync(LambdaDispatch(12, activity, app)) {
            val wrapKey = CryptoUtil.hkdf(nonce, CryptoUtil.utf8Bytes("numable-pair-v1"), CryptoUtil.utf8Bytes("wrap"))
            val secret = CryptoUtil.aesGcmDecrypt(wrapKey, CryptoUtil.base64UrlDecode(syncBox), CryptoUtil.utf8Bytes("qr:$sid"))
            SyncManager.startSession()
            // The box belongs to the account the reply named; a session of another account leaves it.
            if (sub != null && SyncManager.requireSession().accountId != sub) throw ArchiveException("sync_account_changed")
            JoinSyncTask(secret, EngineMode.MERGE).run()
        }
    }
}
