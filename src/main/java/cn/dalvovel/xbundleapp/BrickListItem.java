/*
 * Immutable record of one brick's id, its refresh map and its offline and paused flags, with value
 * equality, hashing and a readable string. Two items are equal only when all four fields match.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class BrickListItem {
    public final String brickId;
    public final Map refresh;
    public final boolean offline;
    public final boolean paused;

    public BrickListItem(String brickId, Map refresh, boolean offline, boolean paused) {
        M4.j_2.e(brickId, "brickId");
        this.brickId = brickId;
        this.refresh = refresh;
        this.offline = offline;
        this.paused = paused;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BrickListItem)) {
            return false;
        }
        BrickListItem item = (BrickListItem) obj;
        if (!M4.j_2.a(this.brickId, item.brickId)) {
            return false;
        }
        // refresh may be null, and hashCode counts a null map as 0.
        if (!M4.j_2.a(this.refresh, item.refresh)) {
            return false;
        }
        if (this.offline != item.offline) {
            return false;
        }
        return this.paused == item.paused;
    }

    @Override
    public final int hashCode() {
        int hash = this.brickId.hashCode() * 31;
        Map refresh = this.refresh;
        // Folds the fields in order: the brickId hash times 31, plus the refresh hash, times 31.
        // LayoutUtils.hashFlagged then mixes in offline, and the paused hash is added last.
        return Boolean.hashCode(this.paused) + LayoutUtils.hashFlagged((hash + (refresh == null ? 0 : refresh.hashCode())) * 31, 31, this.offline);
    }

    @Override
    public final String toString() {
        return "Item(brickId=" + this.brickId + ", refresh=" + this.refresh + ", offline=" + this.offline + ", paused=" + this.paused + ")";
    }
}
