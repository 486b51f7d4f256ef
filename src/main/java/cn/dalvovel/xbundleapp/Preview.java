/*
 * Immutable value holding counts of bundles, locally authored items, boards and widgets, plus a
 * data size in bytes, with value-based equality, hashing and a readable toString.
 */
package cn.dalvovel.xbundleapp;

import app.widget.HashMix;

public final class Preview {
    public final int bundles;
    public final int authoredLocal;
    public final int boards;
    public final int widgets;
    public final long dataBytes;

    public Preview(int bundles, int authoredLocal, int boards, int widgets, long dataBytes) {
        this.bundles = bundles;
        this.authoredLocal = authoredLocal;
        this.boards = boards;
        this.widgets = widgets;
        this.dataBytes = dataBytes;
    }

    /**
     * Two Previews are equal only when all five fields match; the class is final, so instanceof
     * admits no subclasses.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Preview)) {
            return false;
        }
        Preview preview = (Preview) obj;
        if (this.bundles != preview.bundles) {
            return false;
        }
        if (this.authoredLocal != preview.authoredLocal) {
            return false;
        }
        if (this.boards != preview.boards) {
            return false;
        }
        if (this.widgets != preview.widgets) {
            return false;
        }
        return this.dataBytes == preview.dataBytes;
    }

    @Override
    public final int hashCode() {
        // The hash starts from bundles times 31, folds in authoredLocal, boards and widgets
        // through HashMix.mixHash with factor 31, then adds the hash of dataBytes. It covers the
        // same fields as equals, so equal Previews hash alike.
        int hash = Integer.hashCode(this.bundles) * 31;
        int hash2 = HashMix.mixHash(this.authoredLocal, hash, 31);
        int hash3 = HashMix.mixHash(this.boards, hash2, 31);
        int hash4 = HashMix.mixHash(this.widgets, hash3, 31);
        return Long.hashCode(this.dataBytes) + hash4;
    }

    @Override
    public final String toString() {
        return "Preview(bundles=" + this.bundles + ", authoredLocal=" + this.authoredLocal + ", boards=" + this.boards
                + ", widgets=" + this.widgets + ", dataBytes=" + this.dataBytes + ")";
    }
}
