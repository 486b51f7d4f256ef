package app.action

/** An action-flow step after ActionConfig.parse: one action, or a group of steps run in sequence or in parallel. */
sealed class ParsedAction

class ParsedOperation(val dispatch: DispatchMode, val id: String?, val name: String, val params: Map<String, Any?>) : ParsedAction()

class ParsedSequence(val dispatch: DispatchMode, val id: String?, val actions: List<Any?>) : ParsedAction()

class ParsedParallel(val dispatch: DispatchMode, val id: String?, val actions: List<Any?>) : ParsedAction()

/** A step ready to dispatch (ActionRunner.buildAction): one action, or a group with the runner its steps run in. */
sealed class ActionNode

class OperationNode(val dispatch: DispatchMode, val id: String?, val name: String, val params: Map<String, Any?>) : ActionNode()

class SequenceNode(val dispatch: DispatchMode, val id: String?, val actions: List<Any?>, val runner: ActionRunner) : ActionNode()

class ParallelNode(val dispatch: DispatchMode, val id: String?, val actions: List<Any?>, val runner: ActionRunner) : ActionNode()
