/*
 * Holds one set of timing figures, cache hit and miss counters and size counts reported for a
 * render, as public final primitives filled in by a single constructor call. Nothing here computes
 * or checks the values; the class only gives them value semantics. equals, hashCode and toString
 * walk the fields in the same order, and each of them also has a fixed sceneUpdateMs entry between
 * scenePrepareMs and sceneHandleCacheHit. That entry must keep its position in all three if fields
 * are added or reordered, or the three methods stop lining up.
 */
package app.canvas2;

import cn.dalvovel.xbundleapp.LayoutUtils;
import app.widget.HashMix;
import org.bouncycastle.jcajce.provider.digest.a_2;

public final class ElviNorRenderStats {
    /**
     * The double fields ending in Ms are stored exactly as passed; nothing rejects negative, NaN
     * or infinite values, and equals compares them bit-wise through Double.compare.
     */
    public final double validateMs;
    public final double layoutMs;
    public final double textShapeMs;
    public final double rasterMs;
    /**
     * totalMs is a separate argument and is not derived from the other timings here, so it need
     * not equal their sum.
     */
    public final double totalMs;
    public final double prepareSceneMs;
    /**
     * The two boolean flags are stored as given and are not derived from any counter in this
     * class.
     */
    public final boolean preparedSceneCacheHit;
    public final double imageResolveMs;
    public final double scenePrepareMs;
    public final boolean sceneHandleCacheHit;
    /**
     * sceneGeneration is compared and hashed like any other int; the class neither orders nor
     * increments it.
     */
    public final int sceneGeneration;
    public final int dirtyNodeCount;
    /**
     * Each cache has a hit count and a miss count held as independent ints; nothing here makes
     * them non-negative or ties them together, so a caller must compute any hit rate itself, for
     * example 3 hits and 1 miss giving 3 / (3 + 1) = 0.75.
     */
    public final int globalCacheHitCount;
    public final int globalCacheMissCount;
    public final int layoutCacheHitCount;
    public final int layoutCacheMissCount;
    public final int textLayoutCacheHitCount;
    public final int textLayoutCacheMissCount;
    public final int pathCacheHitCount;
    public final int pathCacheMissCount;
    public final int subtreeRasterCacheHitCount;
    public final int subtreeRasterCacheMissCount;
    /**
     * subtreeRasterBytes is an int, so it can carry at most Integer.MAX_VALUE (2147483647); the
     * constructor takes whatever int the caller passes.
     */
    public final int subtreeRasterBytes;
    public final int nodeCount;
    public final int textRunCount;
    public final int fallbackFontHitCount;
    public final int emergencyFallbackHitCount;

    /**
     * Arguments are assigned in declaration order with no validation. Many neighbouring parameters
     * share a type, so swapping two adjacent doubles or ints at a call site still compiles;
     * callers must match this exact parameter order.
     */
    public ElviNorRenderStats(double validateMs, double layoutMs, double textShapeMs, double rasterMs, double totalMs, double prepareSceneMs, boolean preparedSceneCacheHit, double imageResolveMs, double scenePrepareMs, boolean sceneHandleCacheHit, int sceneGeneration, int dirtyNodeCount, int globalCacheHitCount, int globalCacheMissCount, int layoutCacheHitCount, int layoutCacheMissCount, int textLayoutCacheHitCount, int textLayoutCacheMissCount, int pathCacheHitCount, int pathCacheMissCount, int subtreeRasterCacheHitCount, int subtreeRasterCacheMissCount, int subtreeRasterBytes, int nodeCount, int textRunCount, int fallbackFontHitCount, int emergencyFallbackHitCount) {
        this.validateMs = validateMs;
        this.layoutMs = layoutMs;
        this.textShapeMs = textShapeMs;
        this.rasterMs = rasterMs;
        this.totalMs = totalMs;
        this.prepareSceneMs = prepareSceneMs;
        this.preparedSceneCacheHit = preparedSceneCacheHit;
        this.imageResolveMs = imageResolveMs;
        this.scenePrepareMs = scenePrepareMs;
        this.sceneHandleCacheHit = sceneHandleCacheHit;
        this.sceneGeneration = sceneGeneration;
        this.dirtyNodeCount = dirtyNodeCount;
        this.globalCacheHitCount = globalCacheHitCount;
        this.globalCacheMissCount = globalCacheMissCount;
        this.layoutCacheHitCount = layoutCacheHitCount;
        this.layoutCacheMissCount = layoutCacheMissCount;
        this.textLayoutCacheHitCount = textLayoutCacheHitCount;
        this.textLayoutCacheMissCount = textLayoutCacheMissCount;
        this.pathCacheHitCount = pathCacheHitCount;
        this.pathCacheMissCount = pathCacheMissCount;
        this.subtreeRasterCacheHitCount = subtreeRasterCacheHitCount;
        this.subtreeRasterCacheMissCount = subtreeRasterCacheMissCount;
        this.subtreeRasterBytes = subtreeRasterBytes;
        this.nodeCount = nodeCount;
        this.textRunCount = textRunCount;
        this.fallbackFontHitCount = fallbackFontHitCount;
        // All fields are primitives, so once the constructor returns the instance cannot change.
        this.emergencyFallbackHitCount = emergencyFallbackHitCount;
    }

    /**
     * Two instances are equal only when every stored field matches; fields are checked in
     * declaration order and the method returns false at the first difference.
     */
    @Override
    public final boolean equals(Object obj) {
        // The identity check settles comparison with itself before any field is read.
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without a separate null
        // test.
        if (!(obj instanceof ElviNorRenderStats)) {
            return false;
        }
        ElviNorRenderStats elviNorRenderStats = (ElviNorRenderStats) obj;
        double validateMs = this.validateMs;
        double otherValidateMs = elviNorRenderStats.validateMs;
        // Double.compare is used instead of == so that equality stays reflexive and consistent
        // with hashCode: two NaN values compare as equal, while 0.0 and -0.0 compare as different,
        // the reverse of what == gives in both cases.
        if (Double.compare(validateMs, otherValidateMs) != 0) {
            return false;
        }
        double layoutMs = this.layoutMs;
        double otherLayoutMs = elviNorRenderStats.layoutMs;
        if (Double.compare(layoutMs, otherLayoutMs) != 0) {
            return false;
        }
        double textShapeMs = this.textShapeMs;
        double otherTextShapeMs = elviNorRenderStats.textShapeMs;
        if (Double.compare(textShapeMs, otherTextShapeMs) != 0) {
            return false;
        }
        double rasterMs = this.rasterMs;
        double otherRasterMs = elviNorRenderStats.rasterMs;
        if (Double.compare(rasterMs, otherRasterMs) != 0) {
            return false;
        }
        double totalMs = this.totalMs;
        double otherTotalMs = elviNorRenderStats.totalMs;
        if (Double.compare(totalMs, otherTotalMs) != 0) {
            return false;
        }
        double prepareSceneMs = this.prepareSceneMs;
        double otherPrepareSceneMs = elviNorRenderStats.prepareSceneMs;
        if (Double.compare(prepareSceneMs, otherPrepareSceneMs) != 0) {
            return false;
        }
        // Booleans and ints need no special handling and are compared with plain !=.
        if (this.preparedSceneCacheHit != elviNorRenderStats.preparedSceneCacheHit) {
            return false;
        }
        double imageResolveMs = this.imageResolveMs;
        double otherImageResolveMs = elviNorRenderStats.imageResolveMs;
        if (Double.compare(imageResolveMs, otherImageResolveMs) != 0) {
            return false;
        }
        double scenePrepareMs = this.scenePrepareMs;
        double otherScenePrepareMs = elviNorRenderStats.scenePrepareMs;
        if (Double.compare(scenePrepareMs, otherScenePrepareMs) != 0) {
            return false;
        }
        // sceneUpdateMs is not stored; it is always 0.0 on both sides
        double sceneUpdateMs = 0.0d;
        double otherSceneUpdateMs = 0.0d;
        if (Double.compare(sceneUpdateMs, otherSceneUpdateMs) != 0) {
            return false;
        }
        if (this.sceneHandleCacheHit != elviNorRenderStats.sceneHandleCacheHit) {
            return false;
        }
        int sceneGeneration = this.sceneGeneration;
        int otherSceneGeneration = elviNorRenderStats.sceneGeneration;
        // Int fields compare by exact value, with no tolerance.
        if (sceneGeneration != otherSceneGeneration) {
            return false;
        }
        int dirtyNodeCount = this.dirtyNodeCount;
        int otherDirtyNodeCount = elviNorRenderStats.dirtyNodeCount;
        if (dirtyNodeCount != otherDirtyNodeCount) {
            return false;
        }
        int globalCacheHitCount = this.globalCacheHitCount;
        int otherGlobalCacheHitCount = elviNorRenderStats.globalCacheHitCount;
        if (globalCacheHitCount != otherGlobalCacheHitCount) {
            return false;
        }
        int globalCacheMissCount = this.globalCacheMissCount;
        int otherGlobalCacheMissCount = elviNorRenderStats.globalCacheMissCount;
        if (globalCacheMissCount != otherGlobalCacheMissCount) {
            return false;
        }
        int layoutCacheHitCount = this.layoutCacheHitCount;
        int otherLayoutCacheHitCount = elviNorRenderStats.layoutCacheHitCount;
        if (layoutCacheHitCount != otherLayoutCacheHitCount) {
            return false;
        }
        int layoutCacheMissCount = this.layoutCacheMissCount;
        int otherLayoutCacheMissCount = elviNorRenderStats.layoutCacheMissCount;
        if (layoutCacheMissCount != otherLayoutCacheMissCount) {
            return false;
        }
        int textLayoutCacheHitCount = this.textLayoutCacheHitCount;
        int otherTextLayoutCacheHitCount = elviNorRenderStats.textLayoutCacheHitCount;
        if (textLayoutCacheHitCount != otherTextLayoutCacheHitCount) {
            return false;
        }
        int textLayoutCacheMissCount = this.textLayoutCacheMissCount;
        int otherTextLayoutCacheMissCount = elviNorRenderStats.textLayoutCacheMissCount;
        if (textLayoutCacheMissCount != otherTextLayoutCacheMissCount) {
            return false;
        }
        int pathCacheHitCount = this.pathCacheHitCount;
        int otherPathCacheHitCount = elviNorRenderStats.pathCacheHitCount;
        if (pathCacheHitCount != otherPathCacheHitCount) {
            return false;
        }
        int pathCacheMissCount = this.pathCacheMissCount;
        int otherPathCacheMissCount = elviNorRenderStats.pathCacheMissCount;
        if (pathCacheMissCount != otherPathCacheMissCount) {
            return false;
        }
        int subtreeRasterCacheHitCount = this.subtreeRasterCacheHitCount;
        int otherSubtreeRasterCacheHitCount = elviNorRenderStats.subtreeRasterCacheHitCount;
        if (subtreeRasterCacheHitCount != otherSubtreeRasterCacheHitCount) {
            return false;
        }
        int subtreeRasterCacheMissCount = this.subtreeRasterCacheMissCount;
        int otherSubtreeRasterCacheMissCount = elviNorRenderStats.subtreeRasterCacheMissCount;
        if (subtreeRasterCacheMissCount != otherSubtreeRasterCacheMissCount) {
            return false;
        }
        int subtreeRasterBytes = this.subtreeRasterBytes;
        int otherSubtreeRasterBytes = elviNorRenderStats.subtreeRasterBytes;
        if (subtreeRasterBytes != otherSubtreeRasterBytes) {
            return false;
        }
        int nodeCount = this.nodeCount;
        int otherNodeCount = elviNorRenderStats.nodeCount;
        if (nodeCount != otherNodeCount) {
            return false;
        }
        int textRunCount = this.textRunCount;
        int otherTextRunCount = elviNorRenderStats.textRunCount;
        if (textRunCount != otherTextRunCount) {
            return false;
        }
        int fallbackFontHitCount = this.fallbackFontHitCount;
        int otherFallbackFontHitCount = elviNorRenderStats.fallbackFontHitCount;
        if (fallbackFontHitCount != otherFallbackFontHitCount) {
            return false;
        }
        int emergencyFallbackHitCount = this.emergencyFallbackHitCount;
        int otherEmergencyFallbackHitCount = elviNorRenderStats.emergencyFallbackHitCount;
        // The last comparison is returned directly instead of being followed by return true.
        return emergencyFallbackHitCount == otherEmergencyFallbackHitCount;
    }

    /**
     * Combines the same fields in the same order as equals, so instances that equals treats as
     * equal get the same hash. Each step passes the running value and 31 to a HashMix or
     * LayoutUtils helper for the next field.
     */
    @Override
    public final int hashCode() {
        // Double.hashCode is taken from the raw bits of the value, which matches the
        // Double.compare rule in equals; as a result 0.0 and -0.0 may hash differently, and this
        // is consistent with equals.
        int hash = Double.hashCode(this.validateMs) * 31;
        int mixDouble = HashMix.mixDouble(this.layoutMs, hash, 31);
        int mixDouble2 = HashMix.mixDouble(this.textShapeMs, mixDouble, 31);
        int mixDouble3 = HashMix.mixDouble(this.rasterMs, mixDouble2, 31);
        int mixDouble4 = HashMix.mixDouble(this.totalMs, mixDouble3, 31);
        int mixDouble5 = HashMix.mixDouble(this.prepareSceneMs, mixDouble4, 31);
        // Boolean fields are folded in through LayoutUtils.hashFlagged at the same position they
        // have in equals, not through HashMix.
        int hashFlagged = LayoutUtils.hashFlagged(mixDouble5, 31, this.preparedSceneCacheHit);
        int mixDouble6 = HashMix.mixDouble(this.imageResolveMs, hashFlagged, 31);
        int mixDouble7 = HashMix.mixDouble(this.scenePrepareMs, mixDouble6, 31);
        // The constant 0.0 holds the sceneUpdateMs position so the later fields are mixed at the
        // same steps as in equals; dropping this line changes every hash value produced.
        int mixDouble8 = HashMix.mixDouble(0.0d, mixDouble7, 31);
        int hashFlagged2 = LayoutUtils.hashFlagged(mixDouble8, 31, this.sceneHandleCacheHit);
        int mixInt = HashMix.mixInt(this.sceneGeneration, hashFlagged2, 31);
        int mixInt2 = HashMix.mixInt(this.dirtyNodeCount, mixInt, 31);
        int mixInt3 = HashMix.mixInt(this.globalCacheHitCount, mixInt2, 31);
        int mixInt4 = HashMix.mixInt(this.globalCacheMissCount, mixInt3, 31);
        int mixInt5 = HashMix.mixInt(this.layoutCacheHitCount, mixInt4, 31);
        int mixInt6 = HashMix.mixInt(this.layoutCacheMissCount, mixInt5, 31);
        int mixInt7 = HashMix.mixInt(this.textLayoutCacheHitCount, mixInt6, 31);
        int mixInt8 = HashMix.mixInt(this.textLayoutCacheMissCount, mixInt7, 31);
        int mixInt9 = HashMix.mixInt(this.pathCacheHitCount, mixInt8, 31);
        int mixInt10 = HashMix.mixInt(this.pathCacheMissCount, mixInt9, 31);
        int mixInt11 = HashMix.mixInt(this.subtreeRasterCacheHitCount, mixInt10, 31);
        int mixInt12 = HashMix.mixInt(this.subtreeRasterCacheMissCount, mixInt11, 31);
        int mixInt13 = HashMix.mixInt(this.subtreeRasterBytes, mixInt12, 31);
        // The last three mixing steps are nested in one expression. emergencyFallbackHitCount is
        // then added with no further multiplier because Integer.hashCode returns the int itself;
        // with every other field unchanged, raising that count from 0 to 1 raises the result by
        // exactly 1.
        return Integer.hashCode(this.emergencyFallbackHitCount) + HashMix.mixInt(this.fallbackFontHitCount, HashMix.mixInt(this.textRunCount, HashMix.mixInt(this.nodeCount, mixInt13, 31), 31), 31);
    }

    /**
     * Builds a one-line text dump of every field in declaration order, including the fixed
     * sceneUpdateMs entry.
     */
    @Override
    public final String toString() {
        // The printed label is ElviNorRenderStatsSnapshot, not the class name. Anything
        // matching these strings in logs must use that label.
        StringBuilder sb = new StringBuilder("ElviNorRenderStatsSnapshot(validateMs=");
        // StringBuilder.append(double) uses Double.toString, so a timing of 1.5 prints as 1.5, a
        // whole value such as 2 prints as 2.0, and NaN prints as NaN.
        sb.append(this.validateMs);
        sb.append(", layoutMs=");
        sb.append(this.layoutMs);
        sb.append(", textShapeMs=");
        sb.append(this.textShapeMs);
        sb.append(", rasterMs=");
        sb.append(this.rasterMs);
        sb.append(", totalMs=");
        sb.append(this.totalMs);
        sb.append(", prepareSceneMs=");
        sb.append(this.prepareSceneMs);
        sb.append(", preparedSceneCacheHit=");
        sb.append(this.preparedSceneCacheHit);
        sb.append(", imageResolveMs=");
        sb.append(this.imageResolveMs);
        sb.append(", scenePrepareMs=");
        sb.append(this.scenePrepareMs);
        // The fixed sceneUpdateMs text sits between scenePrepareMs and sceneHandleCacheHit, the
        // same slot it has in equals and hashCode.
        sb.append(", sceneUpdateMs=0.0, sceneHandleCacheHit=");
        sb.append(this.sceneHandleCacheHit);
        sb.append(", sceneGeneration=");
        sb.append(this.sceneGeneration);
        sb.append(", dirtyNodeCount=");
        sb.append(this.dirtyNodeCount);
        sb.append(", globalCacheHitCount=");
        sb.append(this.globalCacheHitCount);
        sb.append(", globalCacheMissCount=");
        sb.append(this.globalCacheMissCount);
        sb.append(", layoutCacheHitCount=");
        sb.append(this.layoutCacheHitCount);
        sb.append(", layoutCacheMissCount=");
        sb.append(this.layoutCacheMissCount);
        sb.append(", textLayoutCacheHitCount=");
        sb.append(this.textLayoutCacheHitCount);
        sb.append(", textLayoutCacheMissCount=");
        sb.append(this.textLayoutCacheMissCount);
        sb.append(", pathCacheHitCount=");
        sb.append(this.pathCacheHitCount);
        sb.append(", pathCacheMissCount=");
        sb.append(this.pathCacheMissCount);
        sb.append(", subtreeRasterCacheHitCount=");
        sb.append(this.subtreeRasterCacheHitCount);
        sb.append(", subtreeRasterCacheMissCount=");
        sb.append(this.subtreeRasterCacheMissCount);
        sb.append(", subtreeRasterBytes=");
        sb.append(this.subtreeRasterBytes);
        sb.append(", nodeCount=");
        sb.append(this.nodeCount);
        sb.append(", textRunCount=");
        sb.append(this.textRunCount);
        sb.append(", fallbackFontHitCount=");
        sb.append(this.fallbackFontHitCount);
        sb.append(", emergencyFallbackHitCount=");
        return a_2.f(sb, this.emergencyFallbackHitCount, ")");
    }
}
