package app.canvas2;

import elvinor.ResolveContext;

public interface ImageResolver {
    /**
     * The result is untyped Object; callers must cast it.
     */
    Object resolve(ImageResolveRequest imageResolveRequest, ResolveContext resolveContext);
}
