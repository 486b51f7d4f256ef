package app.canvas2;

import kotlin.coroutines.Continuation;

public interface ImageResolver {
    /**
     * A suspend function in Java form: returns the ImageResolveResult, or COROUTINE_SUSPENDED and
     * resumes the continuation with it later.
     */
    Object resolve(ImageResolveRequest imageResolveRequest, Continuation<? super ImageResolveResult> continuation);
}
