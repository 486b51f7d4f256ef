/*
 * Option set for building forms dynamically: base directory, locale, a content-ref resolve
 * context, a timeout, a logger and three data providers, all nullable. The eight-argument
 * constructor stores them as given. The shorter constructors route through the mask constructor,
 * which sets the first six fields to null and keeps or drops the two CacheLookupCoroutine
 * providers according to bits 64 and 128. equals, hashCode and toString cover all eight fields, so
 * two option sets differ whenever any one callback differs by its own equals.
 */
package app.contentref;

import cn.dalvovel.xbundleapp.CacheLookupCoroutine;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class FormDynamicOptions {
    public final File baseDir;
    public final String locale;
    public final FormContentRefResolveContext contentRefContext;
    /**
     * Stored separately from contentRefContext.networkTimeoutMs; nothing in this class keeps the
     * two values in step.
     */
    public final Integer networkTimeoutMs;
    public final L4.l_2 logger;
    public final L4.p_2 remoteImageDataProvider;
    /**
     * The constructors assign CacheLookupCoroutine arguments to this field, so that type must be
     * assignable to L4.q_2.
     */
    public final L4.q_2 searchSelectDataProvider;
    public final L4.q_2 dynamicCascaderDataProvider;

    public FormDynamicOptions(
            File baseDir,
            String locale,
            FormContentRefResolveContext contentRefContext,
            Integer networkTimeoutMs,
            L4.l_2 logger,
            L4.p_2 remoteImageDataProvider,
            L4.q_2 searchSelectDataProvider,
            L4.q_2 dynamicCascaderDataProvider) {
        this.baseDir = baseDir;
        this.locale = locale;
        this.contentRefContext = contentRefContext;
        this.networkTimeoutMs = networkTimeoutMs;
        this.logger = logger;
        this.remoteImageDataProvider = remoteImageDataProvider;
        this.searchSelectDataProvider = searchSelectDataProvider;
        this.dynamicCascaderDataProvider = dynamicCascaderDataProvider;
    }

    // bits 64 and 128 of mask drop the corresponding provider
    public FormDynamicOptions(
            CacheLookupCoroutine searchSelectDataProvider,
            CacheLookupCoroutine dynamicCascaderDataProvider,
            int mask) {

        // No other bit of mask is read, and the first six fields are null on this path whatever
        // mask holds. For example, mask 64 keeps only dynamicCascaderDataProvider, mask 192 leaves
        // all eight fields null, and mask 0 keeps both providers.
        this(
                null,
                null,
                null,
                null,
                null,
                null,
                (mask & 64) != 0 ? null : searchSelectDataProvider,
                (mask & 128) != 0 ? null : dynamicCascaderDataProvider
        );
    }

    // Kotlin callers' forms: all defaults, or the two providers only.
    public FormDynamicOptions() {
        // 255 sets bits 64 and 128, so both null providers are dropped anyway and every field ends
        // up null. Every default instance therefore equals every other one and hashes to 0.
        this(null, null, 255);
    }

    public FormDynamicOptions(CacheLookupCoroutine searchSelectDataProvider, CacheLookupCoroutine dynamicCascaderDataProvider) {
        // Mask 0 keeps both providers exactly as passed, including a null one.
        this(searchSelectDataProvider, dynamicCascaderDataProvider, 0);
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FormDynamicOptions)) return false;

        FormDynamicOptions that = (FormDynamicOptions) other;
        if (!Intrinsics.areEqual(this.baseDir, that.baseDir)) return false;
        if (!Intrinsics.areEqual(this.locale, that.locale)) return false;
        if (!Intrinsics.areEqual(this.contentRefContext, that.contentRefContext)) return false;
        if (!Intrinsics.areEqual(this.networkTimeoutMs, that.networkTimeoutMs)) return false;
        if (!Intrinsics.areEqual(this.logger, that.logger)) return false;
        if (!Intrinsics.areEqual(this.remoteImageDataProvider, that.remoteImageDataProvider)) return false;
        if (!Intrinsics.areEqual(this.searchSelectDataProvider, that.searchSelectDataProvider)) return false;
        if (!Intrinsics.areEqual(this.dynamicCascaderDataProvider, that.dynamicCascaderDataProvider)) return false;

        return true;
    }

    public int hashCode() {
        // A null field adds 0 at its step, so the all-null default options hash to 0.
        int result = this.baseDir == null ? 0 : this.baseDir.hashCode();
        result = 31 * result + (this.locale == null ? 0 : this.locale.hashCode());
        result = 31 * result + (this.contentRefContext == null ? 0 : this.contentRefContext.hashCode());
        result = 31 * result + (this.networkTimeoutMs == null ? 0 : this.networkTimeoutMs.hashCode());
        result = 31 * result + (this.logger == null ? 0 : this.logger.hashCode());
        result = 31 * result + (this.remoteImageDataProvider == null ? 0 : this.remoteImageDataProvider.hashCode());
        result = 31 * result + (this.searchSelectDataProvider == null ? 0 : this.searchSelectDataProvider.hashCode());
        result = 31 * result + (this.dynamicCascaderDataProvider != null ? this.dynamicCascaderDataProvider.hashCode() : 0);

        return result;
    }

    public String toString() {
        return "FormDynamicOptions(baseDir="
                + this.baseDir
                + ", locale="
                + this.locale
                + ", contentRefContext="
                + this.contentRefContext
                + ", networkTimeoutMs="
                + this.networkTimeoutMs
                + ", logger="
                + this.logger
                + ", remoteImageDataProvider="
                + this.remoteImageDataProvider
                + ", searchSelectDataProvider="
                + this.searchSelectDataProvider
                + ", dynamicCascaderDataProvider="
                + this.dynamicCascaderDataProvider
                + ")";
    }
}
