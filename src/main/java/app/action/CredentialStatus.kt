package app.action

/** Whether a bundle's credential is bound: none, bound, or bound but expired. */
enum class ActionStatus(@JvmField val value: String) {
    EMPTY("empty"),
    BOUND("bound"),
    EXPIRED("expired"),
}

/**
 * The state of one credential of a bundle (credential.state) with its fingerprint, which changes
 * when the bound credential or its revision changes; [EMPTY] when nothing is bound.
 */
class CredentialStatus(@JvmField val state: ActionStatus, @JvmField val fingerprint: String?) {
    companion object {
        @JvmField val EMPTY = CredentialStatus(ActionStatus.EMPTY, null)
    }
}
