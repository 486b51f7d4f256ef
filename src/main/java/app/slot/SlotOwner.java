package app.slot;

import kotlin.coroutines.Continuation;

/**
 * Suspending body that SlotContinuation re-enters when it resumes: execute gets the call's
 * argument (null on a resumption) and the continuation holding the saved state.
 */
public interface SlotOwner {
    Object execute(Object argument, Continuation continuation);
}
