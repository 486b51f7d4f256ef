package cn.dalvovel.xbundleapp;

import java.util.Map;

/**
 * A bundle's banner as BannerRenderer draws it: the bundle, its banner.xbanner document (v2, with
 * a "canvas") and the canvas size in dp the document declares.
 */
public final class BannerSpec {
    public final String bundleId;
    public final Map document;
    public final Map canvas;
    public final double width;
    public final double height;

    public BannerSpec(String bundleId, Map document) {
        this.bundleId = bundleId;
        this.document = document;
        Object c = document.get("canvas");
        this.canvas = c instanceof Map ? (Map) c : java.util.Collections.emptyMap();
        this.width = number(this.canvas.get("w"), 343.0);
        this.height = number(this.canvas.get("h"), 120.0);
    }

    private static double number(Object value, double fallback) {
        return value instanceof Number ? ((Number) value).doubleValue() : fallback;
    }

    /** The banner of an installed bundle, or null when it has none (or no v2 canvas). */
    public static BannerSpec of(BundleInfo bundle) {
        Map document = BundleRegistry.INSTANCE.readBanner(bundle);
        return document == null ? null : new BannerSpec(bundle.bundleId, document);
    }
}
