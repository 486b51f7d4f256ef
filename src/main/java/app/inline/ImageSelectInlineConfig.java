package app.inline;

import java.util.List;

/**
 * State of an inline image strip: at most maxCount images, whether they can be added, removed and
 * previewed, and the image sources shown in order.
 */
public final class ImageSelectInlineConfig {
    public final int maxCount;
    public final boolean enabled;
    public final List<String> images;

    public ImageSelectInlineConfig(int maxCount, boolean enabled, List<String> images) {
        this.maxCount = maxCount;
        this.enabled = enabled;
        this.images = images;
    }
}
