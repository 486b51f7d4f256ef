/*
 * Immutable description of an image a document refers to. It carries a required cacheKey plus the
 * uri, headers, sourceField, nodeId and sourcePath, and a target width and height. Apart from
 * cacheKey, its fields match those of ImageResolveRequest. Equality and hashing cover all eight
 * fields.
 */
package app.canvas2;

import java.util.Map;

import cn.dalvovel.xbundleapp.LayoutUtils;
import kotlin.jvm.internal.Intrinsics;
import app.widget.HashMix;

public final class ImageReference {
    public final String cacheKey;
    public final String uri;
    public final Map headers;
    public final String sourceField;
    public final String nodeId;
    public final String sourcePath;
    public final double targetWidth;
    public final double targetHeight;

    /**
     * Only cacheKey is null-checked. Every other reference field may be null as far as this
     * constructor is concerned.
     */
    public ImageReference(String cacheKey, String uri, Map headers, String sourceField, String nodeId, String sourcePath, double targetWidth, double targetHeight) {
        Intrinsics.checkNotNullParameter(cacheKey, "cacheKey");
        this.cacheKey = cacheKey;
        this.uri = uri;
        this.headers = headers;
        this.sourceField = sourceField;
        this.nodeId = nodeId;
        this.sourcePath = sourcePath;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /**
     * Strings and the headers map compare null-safely. The two doubles use Double.compare, so NaN
     * equals NaN while 0.0 and -0.0 count as different.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageReference)) {
            return false;
        }
        ImageReference imageReference = (ImageReference) obj;
        String str = imageReference.cacheKey;
        if (!Intrinsics.areEqual(this.cacheKey, str)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uri, imageReference.uri)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.headers, imageReference.headers)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sourceField, imageReference.sourceField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nodeId, imageReference.nodeId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sourcePath, imageReference.sourcePath)) {
            return false;
        }
        if (Double.compare(this.targetWidth, imageReference.targetWidth) != 0) {
            return false;
        }
        if (Double.compare(this.targetHeight, imageReference.targetHeight) == 0) {
            return true;
        }
        return false;
    }

    /**
     * cacheKey can be hashed directly because the constructor guarantees it is non-null. A null
     * nodeId or sourcePath adds 0 before its * 31 step, and the two doubles are mixed last, width
     * before height.
     */
    public final int hashCode() {
        int hashCode = this.cacheKey.hashCode() * 31;
        int mixed = HashMix.mixString(LayoutUtils.hashMapMix(this.headers, HashMix.mixString(hashCode, 31, this.uri), 31), 31, this.sourceField);
        int withNodeId = (mixed + (this.nodeId == null ? 0 : this.nodeId.hashCode())) * 31;
        int withSourcePath = (withNodeId + (this.sourcePath == null ? 0 : this.sourcePath.hashCode())) * 31;
        return Double.hashCode(this.targetHeight) + HashMix.mixDouble(this.targetWidth, withSourcePath, 31);
    }

    /**
     * Prints the headers map through its own toString, so header values appear in the output.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorDocumentImageReference(cacheKey=");
        sb.append(this.cacheKey);
        sb.append(", uri=");
        sb.append(this.uri);
        sb.append(", headers=");
        sb.append(this.headers);
        sb.append(", sourceField=");
        sb.append(this.sourceField);
        sb.append(", nodeId=");
        sb.append(this.nodeId);
        sb.append(", sourcePath=");
        sb.append(this.sourcePath);
        sb.append(", targetWidth=");
        sb.append(this.targetWidth);
        sb.append(", targetHeight=");
        sb.append(this.targetHeight);
        sb.append(")");
        return sb.toString();
    }
}
