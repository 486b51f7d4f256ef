/*
 * Immutable settings bundle made of font assets, fallback font links, an image resolver, a pool
 * size, a list of warm-up render requests and an optional default typeface name. Equality, hashing
 * and the text form cover all six fields.
 */
package app.canvas2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.widget.HashMix;

public final class InitializeOptions {
    public final List<FontAsset> fonts;
    public final List<FallbackFontLink> fallbackFontChain;
    public final ImageResolver imageResolver;
    public final int poolSize;
    public final List<RenderRequest> warmupRequests;
    public final String defaultTypeface;

    /**
     * Only fonts and fallbackFontChain are null-checked. imageResolver and warmupRequests have
     * methods called on them directly in equals and hashCode, so both must be non-null for those
     * calls. defaultTypeface may be null.
     */
    public InitializeOptions(List fonts, List fallbackFontChain, ImageResolver imageResolver, int poolSize, List warmupRequests, String defaultTypeface) {
        Intrinsics.checkNotNullParameter(fonts, "fonts");
        Intrinsics.checkNotNullParameter(fallbackFontChain, "fallbackFontChain");
        this.fonts = fonts;
        this.fallbackFontChain = fallbackFontChain;
        this.imageResolver = imageResolver;
        this.poolSize = poolSize;
        this.warmupRequests = warmupRequests;
        this.defaultTypeface = defaultTypeface;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InitializeOptions)) {
            return false;
        }
        InitializeOptions initializeOptions = (InitializeOptions) obj;
        List list = initializeOptions.fonts;
        if (!Intrinsics.areEqual(this.fonts, list)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fallbackFontChain, initializeOptions.fallbackFontChain)) {
            return false;
        }
        // Resolver equality is whatever the implementation defines, which is identity for classes
        // that do not override equals.
        if (!this.imageResolver.equals(initializeOptions.imageResolver)) {
            return false;
        }
        if (this.poolSize != initializeOptions.poolSize) {
            return false;
        }
        if (!this.warmupRequests.equals(initializeOptions.warmupRequests)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.defaultTypeface, initializeOptions.defaultTypeface)) {
            return false;
        }
        return true;
    }

    /**
     * Folds fonts, fallbackFontChain, imageResolver, poolSize and warmupRequests in that order,
     * then multiplies by 31 and adds the defaultTypeface hash, or 0 when it is null.
     */
    public final int hashCode() {
        int hashCode = this.warmupRequests.hashCode() + HashMix.mixInt(this.poolSize, (this.imageResolver.hashCode() + HashMix.mixList(this.fallbackFontChain, this.fonts.hashCode() * 31, 31)) * 31, 31);
        String str = this.defaultTypeface;
        return (hashCode * 31) + (str == null ? 0 : str.hashCode());
    }

    /**
     * Nested lists print through their own toString, so each font's full byte array appears in the
     * output.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorInitializeOptions(fonts=");
        sb.append(this.fonts);
        sb.append(", fallbackFontChain=");
        sb.append(this.fallbackFontChain);
        sb.append(", imageResolver=");
        sb.append(this.imageResolver);
        sb.append(", poolSize=");
        sb.append(this.poolSize);
        sb.append(", warmupRequests=");
        sb.append(this.warmupRequests);
        sb.append(", defaultTypeface=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.defaultTypeface, ")");
    }
}
