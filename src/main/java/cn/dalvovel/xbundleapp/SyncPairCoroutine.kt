package cn.dalvovel.xbundleapp

/**
 * Account-level sync work run through SyncManager.launchSync. Mode 2 reads the account's sync
 * state (its devices: the "give" sheet polls it until the new device shows up); mode 3 turns sync
 * on for the account with this device as its first one. Modes 0 and 1 are a dashboard card's
 * host-state source (CardAdapter): the card's renderer draws it, so they give nothing.
 */
class SyncPairCoroutine(private val kind: Int, private val arg: Any?, private val mode: Int) : suspend () -> Any? {
    constructor(kind: Int, mode: Int) : this(kind, null, mode)

    override suspend fun invoke(): Any? = when (mode) {
        0, 1 -> null
        2 -> SyncManager.requireSession().api.fetchState()
        else -> SyncManager.enableSync()
    }
}
