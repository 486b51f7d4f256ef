/*
 * Immutable outcome of an image resolve: a byte array and an optional MIME type. Equality, hashing
 * and the text form cover both fields.
 */
package app.canvas2;

import java.util.Arrays;

import cn.dalvovel.xbundleapp.LayoutUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ImageResolveResult {
    public final byte[] bytes;
    public final String mimeType;

    /**
     * The single-argument form leaves mimeType null.
     */
    public ImageResolveResult(byte[] bytes) {
        this.bytes = bytes;
        this.mimeType = null;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageResolveResult)) {
            return false;
        }
        ImageResolveResult imageResolveResult = (ImageResolveResult) obj;
        byte[] otherBytes = imageResolveResult.bytes;
        if (!Intrinsics.areEqual(this.bytes, otherBytes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mimeType, imageResolveResult.mimeType)) {
            return false;
        }
        return true;
    }

    /**
     * A null mimeType adds nothing, so the hash is Arrays.hashCode(bytes) * 31; an empty array,
     * for example, gives 1 * 31 = 31.
     */
    public final int hashCode() {
        int hashCode = Arrays.hashCode(this.bytes) * 31;
        String str = this.mimeType;
        if (str == null) {
            return hashCode;
        }
        return hashCode + str.hashCode();
    }

    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(LayoutUtils.concatThree("ElviNorImageResolveResult(bytes=", Arrays.toString(this.bytes), ", mimeType="), this.mimeType, ")");
    }

    /**
     * mimeType may be null, which equals and hashCode both allow.
     */
    public ImageResolveResult(byte[] bytes, String mimeType) {
        this.bytes = bytes;
        this.mimeType = mimeType;
    }
}
