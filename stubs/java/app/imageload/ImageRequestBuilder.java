// Stands in for coil.request.ImageRequest.Builder under the word name app.imageload.ImageRequestBuilder (data and listener
// are set as fields); hands on to the real builder.
package app.imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import coil.request.ImageRequest;

public final class ImageRequestBuilder {
    private final ImageRequest.Builder builder;
    public Object data;
    public ImageRequest.Listener listener;

    public ImageRequestBuilder(Context context) {
        this.builder = new ImageRequest.Builder(context);
    }

    public final ImageRequestBuilder target(ImageView imageView) {
        builder.target(imageView);
        return this;
    }

    public final ImageRequestBuilder crossfade() {
        builder.crossfade(true);
        return this;
    }

    public final ImageRequestBuilder placeholder(Drawable drawable) {
        builder.placeholder(drawable);
        return this;
    }

    public final ImageRequest build() {
        return builder.data(data).listener(listener).build();
    }
}
