/*
 * Describes one run of text with optional styling values, all kept as unparsed strings, and gives
 * it value semantics. In practice text must be non-null: equals treats every field as nullable,
 * but hashCode dereferences text directly.
 */
package app.canvas2;

import kotlin.jvm.internal.Intrinsics;
import org.bouncycastle.jcajce.provider.digest.a_2;

public final class ElviNorSpan {
    public final String text;
    /**
     * The styling fields hold raw strings; nothing here parses colours, sizes, typefaces or
     * offsets, so any text is stored and compared as given.
     */
    public final String color;
    public final String textColor;
    public final String bgColor;
    public final String fontSize;
    public final String typeface;
    public final String baselineOffset;

    /**
     * No argument is checked here, so a null text is accepted by the constructor and by equals,
     * and fails only later when hashCode runs.
     */
    public ElviNorSpan(String text, String color, String textColor, String bgColor, String fontSize, String typeface, String baselineOffset) {
        this.text = text;
        this.color = color;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.fontSize = fontSize;
        this.typeface = typeface;
        this.baselineOffset = baselineOffset;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElviNorSpan)) {
            return false;
        }
        ElviNorSpan elviNorSpan = (ElviNorSpan) obj;
        return Intrinsics.areEqual(this.text, elviNorSpan.text) && Intrinsics.areEqual(this.color, elviNorSpan.color) && Intrinsics.areEqual(this.textColor, elviNorSpan.textColor) && Intrinsics.areEqual(this.bgColor, elviNorSpan.bgColor) && Intrinsics.areEqual(this.fontSize, elviNorSpan.fontSize) && Intrinsics.areEqual(this.typeface, elviNorSpan.typeface) && Intrinsics.areEqual(this.baselineOffset, elviNorSpan.baselineOffset);
    }

    @Override
    public final int hashCode() {
        // text is read without a null test and seeds the hash; each nullable field after it counts
        // as 0 when null. A span with only text set therefore hashes to text.hashCode() times 31
        // to the sixth power, wrapping on int overflow.
        int hashCode = this.text.hashCode() * 31;
        String color = this.color;
        int hashCode2 = (hashCode + (color == null ? 0 : color.hashCode())) * 31;
        String textColor = this.textColor;
        int hashCode3 = (hashCode2 + (textColor == null ? 0 : textColor.hashCode())) * 31;
        String bgColor = this.bgColor;
        int hashCode4 = (hashCode3 + (bgColor == null ? 0 : bgColor.hashCode())) * 31;
        String fontSize = this.fontSize;
        int hashCode5 = (hashCode4 + (fontSize == null ? 0 : fontSize.hashCode())) * 31;
        String typeface = this.typeface;
        int hashCode6 = (hashCode5 + (typeface == null ? 0 : typeface.hashCode())) * 31;
        String baselineOffset = this.baselineOffset;
        return hashCode6 + (baselineOffset != null ? baselineOffset.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorSpan(text=");
        sb.append(this.text);
        sb.append(", color=");
        sb.append(this.color);
        sb.append(", textColor=");
        sb.append(this.textColor);
        sb.append(", bgColor=");
        sb.append(this.bgColor);
        sb.append(", fontSize=");
        sb.append(this.fontSize);
        sb.append(", typeface=");
        sb.append(this.typeface);
        sb.append(", baselineOffset=");
        return a_2.g(sb, this.baselineOffset, ")");
    }
}
