package app.action

/**
 * A host that adds its named actions to the flow registry (ActionContext.syncClient's state,
 * filled by XbApp.initialize through SyncClient.putAllLocked).
 */
interface BridgeHandlers {
    val bridgeHandlers: Map<String, Any>
}
