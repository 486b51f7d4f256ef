/*
 * Immutable item tying together a ref, a string parameter map, a brick id and a GridPos, with
 * equality, hashing and toString over all four fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

import app.widget.HashMix;
import kotlin.jvm.internal.Intrinsics;

public final class BrickItem {
    public final String brickId;
    public final GridPos pos;
    public final Map<String, String> params;
    public final String ref;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BrickItem)) {
            return false;
        }
        BrickItem brickItem = (BrickItem) obj;
        if (!Intrinsics.areEqual(this.ref, brickItem.ref) || !Intrinsics.areEqual(this.params, brickItem.params) || !Intrinsics.areEqual(this.brickId, brickItem.brickId) || !Intrinsics.areEqual(this.pos, brickItem.pos)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The ref hash times 31 is mixed with params and brickId through helper functions, then
        // the pos hash is added; every input is a field that equals compares, so equal items hash
        // alike.
        return this.pos.hashCode() + HashMix.mixString(ViewUtils.hashMapMix(this.params, this.ref.hashCode() * 31, 31), 31, this.brickId);
    }

    @Override
    public final String toString() {
        return "Item(ref=" + this.ref + ", params=" + this.params + ", brickId=" + this.brickId + ", pos=" + this.pos + ')';
    }

    /**
     * Each argument is null-checked, and the map reference is stored as received, so later changes
     * to that map change equality and the hash.
     */
    public BrickItem(String str, Map<String, String> map, String str2, GridPos gridPos) {
        Intrinsics.checkNotNullParameter(str, "ref");
        Intrinsics.checkNotNullParameter(map, "params");
        Intrinsics.checkNotNullParameter(str2, "brickId");
        Intrinsics.checkNotNullParameter(gridPos, "pos");
        this.ref = str;
        this.params = map;
        this.brickId = str2;
        this.pos = gridPos;
    }
}
