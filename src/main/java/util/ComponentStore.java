package util;

import app.contentref.ContentRef;
import app.support.BaseDecoder;

/**
 * Small lookups of the zoomable image view: the content ref an image source names, and the
 * clamping of a zoom scale into its bounds.
 */
public final class ComponentStore {
    private ComponentStore() {
    }

    /** The content ref ("@file://", "@base64://", "@http(s)://") that source names, or null. */
    public static ContentRef byId(String source) {
        return BaseDecoder.parseImageSource(source);
    }

    /** value kept within [min, max]. */
    public static float clamp(float value, float min, float max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }
}
