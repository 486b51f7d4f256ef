package cn.dalvovel.xbundleapp;

import formconfig.view.ArchiveFile;
import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * One installed bundle as BundleRegistry loads it from its directory: manifest values, the
 * signed archive reader, its widgets, the optional catalog and where it came from.
 */
@SuppressWarnings("unchecked")
public final class BundleInfo {
    public final String bundleId;
    public final String title;
    public final String category;
    public final int version;
    public final File dir;
    public final ArchiveFile archive;
    public final List<WidgetRecord> widgets;
    public final Map<String, Object> catalog;
    public final BundleOrigin origin;
    public final String description;
    public final String lang;
    public final Map<String, Object> manifest;

    public BundleInfo(String bundleId, String title, String category, int version, File dir, ArchiveFile archive,
            List<WidgetRecord> widgets, Map<String, Object> catalog, BundleOrigin origin, String description,
            String lang, Map<String, Object> manifest) {
        this.bundleId = bundleId;
        this.title = title;
        this.category = category;
        this.version = version;
        this.dir = dir;
        this.archive = archive;
        this.widgets = widgets;
        this.catalog = catalog;
        this.origin = origin;
        this.description = description;
        this.lang = lang;
        this.manifest = manifest;
    }

    public final String getBundleId() {
        return this.bundleId;
    }

    public final int getVersion() {
        return this.version;
    }

    public final File getDir() {
        return this.dir;
    }

    /** The manifest's translations: locale tag to (key to text). */
    public final Map<String, Object> getI18n() {
        Object i18n = this.manifest.get("i18n");
        return i18n instanceof Map ? (Map<String, Object>) i18n : null;
    }

    /** The manifest's "extras" values handed to the bundle's forms (empty when none). */
    public final Map<String, Object> getExtras() {
        Object extras = this.manifest.get("extras");
        return extras instanceof Map ? (Map<String, Object>) extras : java.util.Collections.emptyMap();
    }

    /** The bundle's language tag. */
    public final String getLocale() {
        return this.lang;
    }

    /** The bundle's title in the app's language. */
    public final String resolveLabel(android.content.Context context) {
        return ExpiryBase.resolveLabel(this, context);
    }

    /** The bundle's signed file reader. */
    public final ArchiveFile getClient() {
        return this.archive;
    }

    public final String getId() {
        return this.bundleId;
    }

    /** The built-in system bundles (market, help), which ship with the app and stay installed. */
    public final boolean isBuiltIn() {
        return BundleRegistry.INSTANCE.isSystemBundle(this.bundleId);
    }

    /** True for the built-in system bundles (market, help), which ship with the app. */
    public final boolean isValid() {
        return BundleRegistry.INSTANCE.isSystemBundle(this.bundleId);
    }

    /** A manifest with "hidden": true keeps the bundle out of pickers. */
    public final boolean isHidden() {
        return Boolean.TRUE.equals(this.manifest.get("hidden"));
    }

    @Override
    public String toString() {
        return "BundleInfo(bundleId=" + this.bundleId + ", version=" + this.version + ", origin=" + this.origin + ")";
    }
}
