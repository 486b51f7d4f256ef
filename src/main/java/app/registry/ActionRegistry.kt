package app.registry

import app.action.ActionContext
import app.action.ActionModel
import app.action.RegistrySetup
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The actions a flow can name, by name: those a [RegistrySetup] registers, then the host's named
 * actions the app published in ActionContext.syncClient (XbApp).
 */
class ActionRegistry(val kind: Int) {
    private val lock = ReentrantLock()
    private val actions = HashMap<String, ActionModel>()

    fun register(setup: RegistrySetup) {
        val added = setup.actions()
        lock.withLock { actions.putAll(added) }
    }

    fun register(name: String, action: ActionModel) {
        lock.withLock { actions[name] = action }
    }

    fun find(name: String): ActionModel? {
        lock.withLock { actions[name] }?.let { return it }
        val host = ActionContext.syncClient
        val hostLock = host.holder as ReentrantLock
        return hostLock.withLock { (host.state as Map<*, *>)[name] } as? ActionModel
    }
}
