package tasks

import cn.dalvovel.xbundleapp.AuthSession

/**
 * Main-thread step posted when the sign-in state is synced (kind 4): tells the sign-in listeners
 * that the state may have changed.
 */
class PostedAction(val kind: Int) : Runnable {
    override fun run() {
        AuthSession.notifyListeners()
    }
}
