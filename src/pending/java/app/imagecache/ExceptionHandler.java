package app.imagecache;

import app.async.HandlerKey;
import app.async.PathSource;
import app.runtime.AbstractHandler;
import app.runtime.TaskContext;

/**
 * Registered under HandlerKey.KEY. A reported throwable is neither rethrown nor logged here.
 */
public final class ExceptionHandler extends AbstractHandler implements PathSource {
    public final RequestQueue owner;

    public ExceptionHandler(RequestQueue requestQueue) {
        super(HandlerKey.KEY);
        this.owner = requestQueue;
    }

    @Override // app.async.PathSource
    public final void handleException(TaskContext context, Throwable th) {
        // This only touches owner and does nothing with th.
        this.owner.getClass();
    }
}
