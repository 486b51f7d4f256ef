// Stands in for the bitmap memory caches that the shrinker merged under O1.h: an android.util.LruCache whose budget
// (maxSize) is in bytes, each bitmap weighing its byte count; kind tells which cache it is.
package O1;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class h extends LruCache<Object, Object> {
    public final int kind;

    public h(int maxSize, int kind) {
        super(maxSize);
        this.kind = kind;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
    }
}
