package app.imagecache;

import android.content.Context;

import coil.ImageLoader;
import coil.request.Disposable;
import coil.request.ImageRequest;
import coil.request.ImageResult;
import kotlin.coroutines.Continuation;

/**
 * The process-wide image request queue (one per ImageLoaderSingleton): requests are run by one
 * coil loader, so they share its memory and disk caches.
 */
public final class RequestQueue {
    public final ImageLoader loader;

    public RequestQueue(Context context) {
        this.loader = new ImageLoader.Builder(context.getApplicationContext()).build();
    }

    /**
     * Starts the request in the background; its target and listener receive the result.
     */
    public final Disposable enqueue(ImageRequest request) {
        return loader.enqueue(request);
    }

    /**
     * Suspending load of one request on owner's loader; returns the ImageResult, or the suspend
     * marker while the request is still running.
     */
    public static Object load(RequestQueue owner, ImageRequest request, Continuation continuation) {
        return owner.loader.execute(request, continuation);
    }
}
