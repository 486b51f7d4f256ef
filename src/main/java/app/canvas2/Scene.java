/*
 * Immutable scene settings for a Document2: width and height, an optional corner value, a dark
 * flag and an optional pixel-ratio hint. Document2.toJson writes every field and leaves out corner
 * and pixelRatioHint when they are null.
 */
package app.canvas2;

import cn.dalvovel.xbundleapp.LayoutUtils;
import kotlin.jvm.internal.Intrinsics;
import app.widget.HashMix;

public final class Scene {
    public final double width;
    public final double height;
    /**
     * Boxed so that it can be null, which means unset; pixelRatioHint below works the same way.
     */
    public final Double corner;
    public final boolean dark;
    public final Double pixelRatioHint;

    public Scene(double width, double height, Double corner, boolean dark, Double pixelRatioHint) {
        this.width = width;
        this.height = height;
        this.corner = corner;
        this.dark = dark;
        this.pixelRatioHint = pixelRatioHint;
    }

    /**
     * Primitive doubles use Double.compare, and the boxed ones use Double.equals through
     * Intrinsics.areEqual. Both treat NaN as equal to NaN and 0.0 as different from -0.0.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Scene)) {
            return false;
        }
        Scene scene = (Scene) obj;
        double otherWidth = scene.width;
        if (Double.compare(this.width, otherWidth) != 0) {
            return false;
        }
        if (Double.compare(this.height, scene.height) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.corner, scene.corner)) {
            return false;
        }
        if (this.dark != scene.dark) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pixelRatioHint, scene.pixelRatioHint)) {
            return false;
        }
        return true;
    }

    /**
     * Folds width, height, corner, dark and pixelRatioHint in that order, with a null corner or
     * hint counting as 0.
     */
    public final int hashCode() {
        int mixDouble = HashMix.mixDouble(this.height, Double.hashCode(this.width) * 31, 31);
        Double corner = this.corner;
        int i = 0;
        int flagged = LayoutUtils.hashFlagged((mixDouble + (corner == null ? 0 : corner.hashCode())) * 31, 31, this.dark);
        Double pixelRatioHint = this.pixelRatioHint;
        if (pixelRatioHint != null) {
            i = pixelRatioHint.hashCode();
        }
        return flagged + i;
    }

    /**
     * Prints each field as it is, so unset optional values show up as "null".
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorDocumentScene(width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", corner=");
        sb.append(this.corner);
        sb.append(", dark=");
        sb.append(this.dark);
        sb.append(", pixelRatioHint=");
        sb.append(this.pixelRatioHint);
        sb.append(")");
        return sb.toString();
    }
}
