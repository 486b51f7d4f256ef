/*
 * Bundles a render's output bitmap with its reported width, height and row stride, its stats, its
 * warnings and its strategy into one holder with final fields. equals and hashCode are defined
 * over the fields in declaration order. The constructor stores references as given, so the bitmap
 * and the warnings list stay shared with the caller, and later changes to them show up in equality
 * and hashing.
 */
package app.canvas2;

import android.graphics.Bitmap;

import app.widget.HashMix;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ElviNorRenderedBitmap {
    public final Bitmap bitmap;
    /**
     * width, height and stride are stored separately from the bitmap and are not checked against
     * it.
     */
    public final int width;
    public final int height;
    public final int stride;
    public final ElviNorRenderStats renderStats;
    public final List<ElviNorWarning> warnings;
    public final ElviNorStrategy strategy;

    public ElviNorRenderedBitmap(Bitmap bitmap, int width, int height, int stride, ElviNorRenderStats renderStats, List warnings, ElviNorStrategy strategy) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.renderStats = renderStats;
        this.warnings = warnings;
        this.strategy = strategy;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElviNorRenderedBitmap)) {
            return false;
        }
        ElviNorRenderedBitmap elviNorRenderedBitmap = (ElviNorRenderedBitmap) obj;
        // Intrinsics.areEqual accepts null on either side, so equals tolerates null reference
        // fields.
        if (!Intrinsics.areEqual(this.bitmap, elviNorRenderedBitmap.bitmap)) {
            return false;
        }
        if (this.width != elviNorRenderedBitmap.width) {
            return false;
        }
        if (this.height != elviNorRenderedBitmap.height) {
            return false;
        }
        if (this.stride != elviNorRenderedBitmap.stride) {
            return false;
        }
        if (!Intrinsics.areEqual(this.renderStats, elviNorRenderedBitmap.renderStats)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.warnings, elviNorRenderedBitmap.warnings)) {
            return false;
        }
        return Intrinsics.areEqual(this.strategy, elviNorRenderedBitmap.strategy);
    }

    @Override
    public final int hashCode() {
        // bitmap, renderStats and strategy are dereferenced directly, so a null in any of them
        // throws here even though equals accepts it. The fields are folded in the same order as
        // equals, and strategy is added last.
        return this.strategy.hashCode() + HashMix.mixList(this.warnings, (this.renderStats.hashCode() + HashMix.mixInt(this.stride, HashMix.mixInt(this.height, HashMix.mixInt(this.width, this.bitmap.hashCode() * 31, 31), 31), 31)) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorRenderedBitmap(bitmap=");
        sb.append(this.bitmap);
        sb.append(", width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", stride=");
        sb.append(this.stride);
        sb.append(", renderStats=");
        sb.append(this.renderStats);
        sb.append(", warnings=");
        sb.append(this.warnings);
        sb.append(", strategy=");
        sb.append(this.strategy);
        sb.append(")");
        return sb.toString();
    }
}
