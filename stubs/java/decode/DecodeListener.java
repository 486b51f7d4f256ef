// Stands in for com.bumptech.glide.load.resource.bitmap.Downsampler.DecodeCallbacks under the word name decode.DecodeListener
// (onBoundsRead = onObtainBounds, onDecodeFinished(bitmap, pool) = onDecodeComplete(pool, bitmap)).
package decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import java.io.IOException;

public interface DecodeListener extends Downsampler.DecodeCallbacks {
    void onBoundsRead();

    void onDecodeFinished(Bitmap bitmap, BitmapPool pool) throws IOException;

    @Override
    default void onObtainBounds() {
        onBoundsRead();
    }

    @Override
    default void onDecodeComplete(BitmapPool pool, Bitmap bitmap) throws IOException {
        onDecodeFinished(bitmap, pool);
    }
}
