/*
 * A coroutine exception handler tied to one RequestQueue. Because it is keyed by
 * CoroutineExceptionHandler.Key, adding it to a context replaces any other handler already there.
 */
package app.imagecache;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Registered under CoroutineExceptionHandler.Key. A reported throwable is neither rethrown nor logged here.
 */
public final class ExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final RequestQueue owner;

    public ExceptionHandler(RequestQueue requestQueue) {
        super(CoroutineExceptionHandler.Key);
        this.owner = requestQueue;
    }

    @Override // kotlinx.coroutines.CoroutineExceptionHandler
    public final void handleException(CoroutineContext context, Throwable th) {
        // Calling getClass on the owner is the only effect, and it would throw
        // NullPointerException if the owner were null.
        this.owner.getClass();
    }
}
