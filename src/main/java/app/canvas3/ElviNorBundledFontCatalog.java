/*
 * Immutable value object for a bundled font catalog, holding a kind, a schema version and the font
 * list, with field-by-field equality, hashing and a readable string form.
 */
package app.canvas3;

import kotlin.collections.builders.ListBuilder;
import app.widget.HashMix;

import kotlin.jvm.internal.Intrinsics;

public final class ElviNorBundledFontCatalog {
    public final String kind;
    public final int schemaVersion;
    public final ListBuilder fonts;

    public ElviNorBundledFontCatalog(String kind, int schemaVersion, ListBuilder fonts) {
        // Only fonts is null-checked here, so a null fonts list fails at construction.
        Intrinsics.checkNotNullParameter(fonts, "fonts");
        this.kind = kind;
        this.schemaVersion = schemaVersion;
        this.fonts = fonts;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ElviNorBundledFontCatalog)) {
            return false;
        }
        ElviNorBundledFontCatalog elviNorBundledFontCatalog = (ElviNorBundledFontCatalog) other;
        // Two catalogs are equal only when kind, schemaVersion and fonts all match; fonts is
        // compared by content through its own equals.
        return this.kind.equals(elviNorBundledFontCatalog.kind) && this.schemaVersion == elviNorBundledFontCatalog.schemaVersion && Intrinsics.areEqual(this.fonts, elviNorBundledFontCatalog.fonts);
    }

    @Override
    public final int hashCode() {
        // The kind hash times 31 and schemaVersion go through HashMix.mixInt, and the fonts hash
        // is added to the result, so all three fields equals compares also feed the hash.
        return this.fonts.hashCode() + HashMix.mixInt(this.schemaVersion, this.kind.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return "ElviNorBundledFontCatalog(kind=" + this.kind + ", schemaVersion=" + this.schemaVersion + ", fonts=" + this.fonts + ")";
    }
}
