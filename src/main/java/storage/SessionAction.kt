package storage

import cn.dalvovel.xbundleapp.CryptoUtil
import cn.dalvovel.xbundleapp.SessionState

/**
 * What the sync engine does with the session's keys. Kind 9 opens a sealed blob of the account
 * [accountId] with the session's encryption key (the account id is the associated data).
 */
class SessionAction(@JvmField val kind: Int, @JvmField val session: SessionState, @JvmField val accountId: String) {
    fun evaluate(sealed: ByteArray): ByteArray {
        val keys = session.credential ?: throw IllegalStateException("sync key missing")
        return CryptoUtil.aesGcmDecrypt(keys.encKey, sealed, CryptoUtil.utf8Bytes(accountId))
    }
}
