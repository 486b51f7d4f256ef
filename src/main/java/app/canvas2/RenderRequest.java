/*
 * Immutable request pairing a Document2 with an integer output width and height. Equality and
 * hashing cover all three fields.
 */
package app.canvas2;

import kotlin.jvm.internal.Intrinsics;
import app.widget.HashMix;

public final class RenderRequest {
    public final Document2 document;
    public final int outputWidth;
    public final int outputHeight;

    /**
     * document is not null-checked, but hashCode calls document.hashCode() directly, so a null
     * document fails once the request is hashed.
     */
    public RenderRequest(Document2 document, int outputWidth, int outputHeight) {
        this.document = document;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    /**
     * The document compares null-safely, and the two sizes compare as plain ints.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RenderRequest)) {
            return false;
        }
        RenderRequest renderRequest = (RenderRequest) obj;
        Document2 otherDocument = renderRequest.document;
        if (!Intrinsics.areEqual(this.document, otherDocument)) {
            return false;
        }
        if (this.outputWidth != renderRequest.outputWidth) {
            return false;
        }
        if (this.outputHeight == renderRequest.outputHeight) {
            return true;
        }
        return false;
    }

    /**
     * Seeded with document.hashCode() * 31; outputWidth is mixed in next, and
     * Integer.hashCode(outputHeight) is added last.
     */
    public final int hashCode() {
        return Integer.hashCode(this.outputHeight) + HashMix.mixInt(this.outputWidth, this.document.hashCode() * 31, 31);
    }

    /**
     * Prints the whole document, including every cell, ahead of the sizes.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorRenderRequest(document=");
        sb.append(this.document);
        sb.append(", outputWidth=");
        sb.append(this.outputWidth);
        sb.append(", outputHeight=");
        return org.bouncycastle.jcajce.provider.digest.a_2.f(sb, this.outputHeight, ")");
    }
}
