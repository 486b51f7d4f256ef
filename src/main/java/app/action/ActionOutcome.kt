package app.action

/**
 * Marker of an action's params: the built-in params under com.isuper.lib.actionflow and the app's
 * own (InstallBundleParams, WidgetRefreshParams, ...), decoded by Gson from a step's props.
 */
interface RefreshRequest

typealias ActionParams = RefreshRequest

/** What one action returns: success with its value, or failure with the reason. */
sealed class ActionOutcome

class ActionSuccess(val value: Any?) : ActionOutcome() {
    /** The value under the name the flow runners read. */
    val data: Any? get() = value

    /** The value as the flow's named outputs (a page's data flow). */
    @Suppress("UNCHECKED_CAST")
    val outputs: Map<String, Any> get() = (value as? Map<String, Any>) ?: emptyMap()

    override fun toString(): String = "ActionSuccess(value=$value)"
}

class ActionFailure(val error: ActionError) : ActionOutcome() {
    override fun toString(): String = "ActionFailure(error=${error.describe()})"
}

/** The flow was cancelled before it ended. */
object ActionCancelled : ActionOutcome()

/** The flow ran out of time. */
object ActionTimeout : ActionOutcome()

typealias ActionResult = ActionOutcome

/** A successful result carrying [value]. */
fun ActionResult(value: Any?): ActionOutcome = ActionSuccess(value)

/** Why an action failed: the field at fault (if any) and the message. */
open class ActionError(val field: String?, override val message: String?) : Exception(message) {
    constructor(message: String?) : this(null, message)

    fun describe(): String = if (field.isNullOrEmpty()) message.orEmpty() else "$field: ${message.orEmpty()}"
}

/** A failure with a message only (credential store missing, error action, ...). */
class ClickAction(message: String?) : ActionError(message)

/** A param is missing or wrong. */
class ParameterError(field: String, message: String) : ActionError(field, message)

/** A param is invalid (request url). */
class InvalidParams(field: String, message: String) : ActionError(field, message)

/** The HTTP request failed or was refused. */
class RequestError(message: String) : ActionError(message)

/** The action threw while running. */
class ActionRunError(message: String) : ActionError(message)

/** A service refused the action; a reason containing "network_blocked" stops the flow. */
class ActionServiceError(val reason: String) : ActionError(reason)

/** The step's props could not be decoded into the action's params. */
object ParamsDecodeFailed : ActionError("params", "action params decode failed")

/** The bundle install action got no id. */
object MissingIdError : ActionError("id", "id is empty")

/** How a result write went: see ActionRunner.writeResult. */
enum class MergeOutcome { ignored, inserted, replaced, skippedByPolicy }

/** How writes of the same key resolve: the later write replaces, or the first write stays. */
enum class MergePolicy { lastWriteWins, firstWriteWins }
