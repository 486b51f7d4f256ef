/*
 * Immutable font entry holding a token, the raw font bytes and a face index. Equality, hashing and
 * the text form cover all three fields.
 */
package app.canvas2;

import java.util.Arrays;

import cn.dalvovel.xbundleapp.LayoutUtils;
import kotlin.jvm.internal.Intrinsics;

public final class FontAsset {
    public final String token;
    public final byte[] bytes;
    public final int faceIndex;

    /**
     * Only token is null-checked. bytes may be null, in which case Arrays.hashCode gives 0 and
     * Arrays.toString gives "null".
     */
    public FontAsset(String token, int faceIndex, byte[] bytes) {
        Intrinsics.checkNotNullParameter(token, "token");
        this.token = token;
        this.bytes = bytes;
        this.faceIndex = faceIndex;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FontAsset)) {
            return false;
        }
        FontAsset fontAsset = (FontAsset) obj;
        String str = fontAsset.token;
        if (!Intrinsics.areEqual(this.token, str)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bytes, fontAsset.bytes)) {
            return false;
        }
        if (this.faceIndex == fontAsset.faceIndex) {
            return true;
        }
        return false;
    }

    /**
     * Folds token, then the array contents, then faceIndex, multiplying by 31 between steps.
     */
    public final int hashCode() {
        return Integer.hashCode(this.faceIndex) + ((Arrays.hashCode(this.bytes) + (this.token.hashCode() * 31)) * 31);
    }

    /**
     * Prints every byte of the font, so a font of a few hundred kilobytes produces text of that
     * many numbers.
     */
    public final String toString() {
        String bytesText = Arrays.toString(this.bytes);
        StringBuilder sb = new StringBuilder("ElviNorFontAsset(token=");
        LayoutUtils.appendFour(sb, this.token, ", bytes=", bytesText, ", faceIndex=");
        return org.bouncycastle.jcajce.provider.digest.a_2.f(sb, this.faceIndex, ")");
    }
}
