package cn.dalvovel.xbundleapp;

import java.util.Map;

/**
 * What a gated banner render needs: the bundle, the params the banner is filled with, the size it
 * is drawn at and whether the bundle's gate (pro, credentials) may replace it with a locked card.
 */
public final class BannerConfig {
    public final String bundleId;
    public final Map params;
    public final float size;
    public final boolean gated;

    public BannerConfig(String bundleId, Map params, float size, boolean gated) {
        this.bundleId = bundleId;
        this.params = params;
        this.size = size;
        this.gated = gated;
    }
}
