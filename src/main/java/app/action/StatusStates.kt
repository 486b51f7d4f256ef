package app.action

/** What the status overlay shows. */
sealed class State

/** The indeterminate loader. */
object IdleState : State()

/** The loader with a percent (0..100 once shown). */
open class ErrorBase(val progress: Int) : State()

/** The closing check mark with an optional detail line. */
class SuccessState(val message: String?) : State()

/** The closing warning mark with an optional detail line. */
class WarningState(val message: String?) : State()

/** The closing error mark with an optional detail line. */
class ErrorState(val message: String?) : State()

// The loading actions name the same states by what they do.
typealias Loading = IdleState
typealias LoadingProgress = ErrorBase
typealias SuccessMessage = SuccessState
typealias WarningMessage = WarningState
typealias ErrorMessage = ErrorState

/** Holds the process's status overlay (LazyFactory kind 5). */
class StatusOverlayHolder(@JvmField val overlay: StatusOverlay)

/** Something with a name (BaseDecoder.nonBlankStringOrNull). */
interface NamedElement {
    fun getName(): String?
}
