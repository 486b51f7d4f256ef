/*
 * Lazily creates one process-wide RequestQueue using double-checked locking on a private lock
 * object.
 */
package app.imagecache;

import android.content.Context;

public final class ImageLoaderSingleton {
    /**
     * The field is volatile, so the unlocked first read sees a fully constructed queue.
     */
    public static volatile RequestQueue instance;
    public static final ImageLoaderSingleton lock = new ImageLoaderSingleton();

    public static final RequestQueue get(Context context) {
        RequestQueue requestQueue = instance;
        if (requestQueue == null) {
            synchronized (lock) {
                // Re-reading under the lock ensures that two threads racing past the first check
                // create only one queue.
                requestQueue = instance;
                if (requestQueue == null) {
                    context.getApplicationContext();
                    requestQueue = instance = new RequestQueue(context);
                }
            }
        }
        return requestQueue;
    }
}
