/*
 * Immutable raster image made of an id, pixel width and height, a row stride in bytes and a pixel
 * buffer. Equality and hashing cover every field. ElviNorUtils builds these with 4 bytes per pixel
 * and a stride of width × 4.
 */
package app.canvas2;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import app.widget.HashMix;

public final class ImageAsset {
    public final String id;
    public final int width;
    public final int height;
    /**
     * Bytes per row rather than pixels; for the 4×4 built-in assets in ElviNorUtils it is 16.
     */
    public final int stride;
    /**
     * The constructor stores the given array without copying, so later changes to that array show
     * through this asset.
     */
    public final byte[] pixels;

    public ImageAsset(String id, int width, int height, int stride, byte[] pixels) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.pixels = pixels;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageAsset)) {
            return false;
        }
        ImageAsset imageAsset = (ImageAsset) obj;
        String str = imageAsset.id;
        if (!Intrinsics.areEqual(this.id, str)) {
            return false;
        }
        if (this.width != imageAsset.width) {
            return false;
        }
        if (this.height != imageAsset.height) {
            return false;
        }
        if (this.stride != imageAsset.stride) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pixels, imageAsset.pixels)) {
            return false;
        }
        return true;
    }

    /**
     * The id seeds the hash as id.hashCode() * 31; width, height and stride are mixed in that
     * order, and the pixel contents are added last through Arrays.hashCode.
     */
    public final int hashCode() {
        return Arrays.hashCode(this.pixels) + HashMix.mixInt(this.stride, HashMix.mixInt(this.height, HashMix.mixInt(this.width, this.id.hashCode() * 31, 31), 31), 31);
    }

    /**
     * Lists every pixel byte, so a 100×100 image prints 40000 numbers.
     */
    public final String toString() {
        String pixelsText = Arrays.toString(this.pixels);
        StringBuilder sb = new StringBuilder("ElviNorImageAsset(id=");
        sb.append(this.id);
        sb.append(", width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", stride=");
        sb.append(this.stride);
        sb.append(", pixels=");
        sb.append(pixelsText);
        sb.append(")");
        return sb.toString();
    }
}
