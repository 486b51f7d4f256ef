/*
 * Immutable value holding four nullable corner strings: left-top, left-bottom, right-top and
 * right-bottom. Equality, hashing and text form are null-safe over all four, taken in that same
 * order.
 */
package app.canvas2;

import kotlin.jvm.internal.Intrinsics;

public final class CornerRadius {
    public final String leftTop;
    public final String leftBottom;
    public final String rightTop;
    public final String rightBottom;

    public CornerRadius(String leftTop, String leftBottom, String rightTop, String rightBottom) {
        this.leftTop = leftTop;
        this.leftBottom = leftBottom;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
    }

    /**
     * Fields compare in declaration order and stop at the first mismatch; Intrinsics.areEqual
     * treats two nulls as equal, so a value with all corners null equals another with all corners
     * null.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CornerRadius)) {
            return false;
        }
        CornerRadius cornerRadius = (CornerRadius) obj;
        String str = cornerRadius.leftTop;
        if (!Intrinsics.areEqual(this.leftTop, str)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.leftBottom, cornerRadius.leftBottom)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rightTop, cornerRadius.rightTop)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rightBottom, cornerRadius.rightBottom)) {
            return false;
        }
        return true;
    }

    /**
     * Standard 31-fold over the four strings, with a null corner counting as 0. Example: only
     * rightBottom = "a" gives 0 for the first three steps, then 0 + "a".hashCode() = 97.
     */
    public final int hashCode() {
        String leftTop = this.leftTop;
        int i = 0;
        int leftTopHash = (leftTop == null ? 0 : leftTop.hashCode()) * 31;
        String leftBottom = this.leftBottom;
        int leftBottomHash = (leftTopHash + (leftBottom == null ? 0 : leftBottom.hashCode())) * 31;
        String rightTop = this.rightTop;
        int rightTopHash = (leftBottomHash + (rightTop == null ? 0 : rightTop.hashCode())) * 31;
        String rightBottom = this.rightBottom;
        if (rightBottom != null) {
            i = rightBottom.hashCode();
        }
        return rightTopHash + i;
    }

    /**
     * Labels are shortened to leftT, leftB, rightT and rightB, so the text does not match the
     * field names exactly.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorCornerRadius(leftT=");
        sb.append(this.leftTop);
        sb.append(", leftB=");
        sb.append(this.leftBottom);
        sb.append(", rightT=");
        sb.append(this.rightTop);
        sb.append(", rightB=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.rightBottom, ")");
    }
}
