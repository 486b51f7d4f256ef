// Stands in for coil.request.ImageRequest.Builder under its shrunk name Z0.h (c = data, d = target view, b = crossfade,
// c(drawable) = placeholder, e_2 = listener, a = build); hands on to the real builder.
package Z0;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import coil.request.ImageRequest;

public final class h {
    private final ImageRequest.Builder builder;
    public Object c;
    public ImageRequest.Listener e_2;

    public h(Context context) {
        this.builder = new ImageRequest.Builder(context);
    }

    public final h d(ImageView imageView) {
        builder.target(imageView);
        return this;
    }

    public final h b() {
        builder.crossfade(true);
        return this;
    }

    public final h c(Drawable placeholder) {
        builder.placeholder(placeholder);
        return this;
    }

    public final ImageRequest a() {
        return builder.data(c).listener(e_2).build();
    }
}
