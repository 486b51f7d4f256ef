/*
 * Immutable request passed to an ImageResolver. It holds the uri, a headers map, the sourceField,
 * nodeId and sourcePath, and a target width and height. Equality and hashing cover all seven
 * fields, and the doubles compare through Double.compare.
 */
package app.canvas2;

import java.util.Map;

import cn.dalvovel.xbundleapp.LayoutUtils;
import kotlin.jvm.internal.Intrinsics;
import app.widget.HashMix;

public final class ImageResolveRequest {
    public final String uri;
    public final Map<String, String> headers;
    public final String sourceField;
    public final String nodeId;
    public final String sourcePath;
    public final double targetWidth;
    public final double targetHeight;

    /**
     * Nothing is null-checked here, but hashCode calls uri.hashCode() directly, so a null uri
     * fails once the request is hashed.
     */
    public ImageResolveRequest(String uri, Map headers, String sourceField, String nodeId, String sourcePath, double targetWidth, double targetHeight) {
        this.uri = uri;
        this.headers = headers;
        this.sourceField = sourceField;
        this.nodeId = nodeId;
        this.sourcePath = sourcePath;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /**
     * The doubles use Double.compare, so NaN sizes compare equal, while 0.0 and -0.0 do not.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageResolveRequest)) {
            return false;
        }
        ImageResolveRequest imageResolveRequest = (ImageResolveRequest) obj;
        String str = imageResolveRequest.uri;
        if (!Intrinsics.areEqual(this.uri, str)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.headers, imageResolveRequest.headers)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sourceField, imageResolveRequest.sourceField)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nodeId, imageResolveRequest.nodeId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sourcePath, imageResolveRequest.sourcePath)) {
            return false;
        }
        if (Double.compare(this.targetWidth, imageResolveRequest.targetWidth) != 0) {
            return false;
        }
        if (Double.compare(this.targetHeight, imageResolveRequest.targetHeight) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Seeded with uri.hashCode() * 31, then headers, sourceField, nodeId and sourcePath in turn,
     * with null nodeId or sourcePath counting as 0; width and height come last.
     */
    public final int hashCode() {
        int headersHash = LayoutUtils.hashMapMix(this.headers, this.uri.hashCode() * 31, 31);
        int mixed = HashMix.mixString(headersHash, 31, this.sourceField);
        int withNodeId = (mixed + (this.nodeId == null ? 0 : this.nodeId.hashCode())) * 31;
        int withSourcePath = (withNodeId + (this.sourcePath == null ? 0 : this.sourcePath.hashCode())) * 31;
        return Double.hashCode(this.targetHeight) + HashMix.mixDouble(this.targetWidth, withSourcePath, 31);
    }

    /**
     * The headers map is printed through its own toString, entries included.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorImageResolveRequest(uri=");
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
