package cn.dalvovel.xbundleapp;

import java.util.List;

/**
 * A bundle's parsed credential declarations, kept by BundleDeclarations.bundleCache together with
 * the manifest's modification time they were read at.
 */
public final class CacheEntry {
    public final long lastModified;
    public final List declarations;

    public CacheEntry(long lastModified, List declarations) {
        this.lastModified = lastModified;
        this.declarations = declarations;
    }
}
