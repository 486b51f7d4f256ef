package app.zoom;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The decoded-bitmap cache of BitmapLoader: least recently used entries go first once the bitmaps'
 * bytes pass maxSize. kind 0 is the only kind built.
 */
public final class ResolveContext extends LruCache<String, Bitmap> {
    public final int kind;

    public ResolveContext(int maxSize, int kind) {
        super(maxSize);
        this.kind = kind;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
