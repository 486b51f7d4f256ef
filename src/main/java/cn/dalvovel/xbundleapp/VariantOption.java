/*
 * Value object holding an optional ref, a layout number and a non-null title. Equality, hashing
 * and the text form all use these three fields.
 */
package cn.dalvovel.xbundleapp;

import kotlin.jvm.internal.Intrinsics;

import app.widget.HashMix;

public final class VariantOption {
    public final String ref;
    public final int layout;
    public final String title;

    public VariantOption(String ref, int layout, String title) {
        // Only title is checked for null, so ref may be null.
        Intrinsics.checkNotNullParameter(title, "title");
        this.ref = ref;
        this.layout = layout;
        this.title = title;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VariantOption)) {
            return false;
        }
        VariantOption variantOption = (VariantOption) other;
        if (!Intrinsics.areEqual(this.ref, variantOption.ref)) {
            return false;
        }
        if (this.layout != variantOption.layout) {
            return false;
        }
        return Intrinsics.areEqual(this.title, variantOption.title);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // A null ref contributes 0. The ref hash and layout are combined by HashMix.mix, then the
        // title hash is added, all from the same fields equals compares.
        return this.title.hashCode() + HashMix.mix(this.layout, (this.ref == null ? 0 : this.ref.hashCode()) * 31, 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        // Prints the fields in declaration order.
        StringBuilder sb = new StringBuilder("VariantOption(ref=");
        sb.append(this.ref);
        sb.append(", layout=");
        sb.append(this.layout);
        sb.append(", title=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.title, ")");
    }
}
