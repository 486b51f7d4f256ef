// Stands in for coil.ImageLoader under its shrunk name P0.j_2 (b = enqueue); wraps the real loader.
package P0;

import coil.ImageLoader;
import coil.request.Disposable;
import coil.request.ImageRequest;

public final class j_2 {
    public final ImageLoader a;

    public j_2(ImageLoader loader) {
        this.a = loader;
    }

    public final Disposable b(ImageRequest request) {
        return a.enqueue(request);
    }
}
