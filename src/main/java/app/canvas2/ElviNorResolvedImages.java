/*
 * Pairs a list of resolved image assets with the warnings raised while resolving them, and gives
 * the pair value semantics through list equality.
 */
package app.canvas2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ElviNorResolvedImages {
    public final List assets;
    public final List warnings;

    /**
     * The Kotlin parameter check throws when either list is null, which is what lets hashCode
     * dereference both lists without null tests.
     */
    public ElviNorResolvedImages(List assets, List warnings) {
        Intrinsics.checkNotNullParameter(assets, "assets");
        Intrinsics.checkNotNullParameter(warnings, "warnings");
        this.assets = assets;
        this.warnings = warnings;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElviNorResolvedImages)) {
            return false;
        }
        ElviNorResolvedImages elviNorResolvedImages = (ElviNorResolvedImages) obj;
        return Intrinsics.areEqual(this.assets, elviNorResolvedImages.assets) && Intrinsics.areEqual(this.warnings, elviNorResolvedImages.warnings);
    }

    @Override
    public final int hashCode() {
        // This follows the List hashCode contract, so element order matters: the same assets in a
        // different order hash differently and also compare as unequal.
        return this.warnings.hashCode() + (this.assets.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorResolvedImages(assets=");
        sb.append(this.assets);
        sb.append(", warnings=");
        sb.append(this.warnings);
        sb.append(")");
        return sb.toString();
    }
}
