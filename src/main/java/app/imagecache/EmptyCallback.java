/*
 * A stateless shared ResolveContinuation whose release does nothing, for callers that need one but
 * have nothing to free.
 */
package app.imagecache;

import app.request.ResolveContinuation;

public final class EmptyCallback implements ResolveContinuation {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    @Override // app.request.ResolveContinuation
    public void release() {
    }
}
