/*
 * Immutable value naming a bundled font by token, file name and face index, with value equality
 * and hashing over all three fields.
 */
package app.canvas2;

import app.widget.HashMix;
import kotlin.jvm.internal.Intrinsics;

public final class BundledFontSource {
    public final String token;
    public final String fileName;
    public final int faceIndex;

    public BundledFontSource(String token, int faceIndex, String fileName) {
        this.token = token;
        this.fileName = fileName;
        this.faceIndex = faceIndex;
    }

    /**
     * Equal only when token, fileName and faceIndex all match; the string fields compare
     * null-safely through Intrinsics.areEqual, so two null tokens count as equal here.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BundledFontSource)) {
            return false;
        }
        BundledFontSource bundledFontSource = (BundledFontSource) obj;
        String str = bundledFontSource.token;
        if (!Intrinsics.areEqual(this.token, str)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileName, bundledFontSource.fileName)) {
            return false;
        }
        if (this.faceIndex == bundledFontSource.faceIndex) {
            return true;
        }
        return false;
    }

    /**
     * Needs a non-null token, because token.hashCode() is called directly and a null token throws
     * NullPointerException; fileName goes to the helper, seeded with token.hashCode() * 31.
     */
    public final int hashCode() {
        return Integer.hashCode(this.faceIndex) + HashMix.mixString(this.token.hashCode() * 31, 31, this.fileName);
    }

    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.f(new StringBuilder("ElviNorBundledFontSource(token=").append(this.token).append(", fileName=").append(this.fileName).append(", faceIndex="), this.faceIndex, ")");
    }
}
