/*
 * Immutable TV board layout: a layout name, column count, item order, a map from id to grid
 * position, and a theme. copy builds a modified instance under a bit mask, and toJson writes the
 * version 2 form with each position as c and r.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class TvLayoutState {
    public final String layout;
    public final int cols;
    public final List order;
    public final Map positions;
    public final String theme;

    public TvLayoutState(String mode, int cols, List order, Map positions, String theme) {
        this.layout = mode;
        this.cols = cols;
        this.order = order;
        this.positions = positions;
        this.theme = theme;
    }

    /**
     * Each set bit in the mask keeps the current field and each clear bit takes the argument: 1
     * layout, 2 cols, 4 order, 8 positions, 16 theme. Mask 30 therefore replaces only layout.
     */
    public static TvLayoutState copy(TvLayoutState tvLayoutState, String str, int i, ArrayList arrayList, Map map, String str2, int i2) {
        return new TvLayoutState((i2 & 1) != 0 ? tvLayoutState.layout : str, (i2 & 2) != 0 ? tvLayoutState.cols : i, (i2 & 4) != 0 ? tvLayoutState.order : arrayList, (i2 & 8) != 0 ? tvLayoutState.positions : map, (i2 & 16) != 0 ? tvLayoutState.theme : str2);
    }

    public final JSONObject toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("v", 2);
            jSONObject.put("theme", this.theme);
            jSONObject.put("layout", this.layout);
            jSONObject.put("cols", this.cols);
            // The order is written as a JSON array in list order.
            jSONObject.put("order", new JSONArray(this.order));
            JSONObject jSONObject2 = new JSONObject();
            // Values must be GridPos and keys String, or the casts throw ClassCastException.
            for (Map.Entry entry : (Set<Map.Entry>) this.positions.entrySet()) {
                jSONObject2.put((String) entry.getKey(), new JSONObject().put("c", ((GridPos) entry.getValue()).column).put("r", ((GridPos) entry.getValue()).row));
            }
            jSONObject.put("positions", jSONObject2);
            return jSONObject;
        } catch (Throwable th) {
            // JSON errors leave as they are, unchecked at compile time.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TvLayoutState)) {
            return false;
        }
        TvLayoutState tvLayoutState = (TvLayoutState) obj;
        // Lists are equal only with the same elements in the same order.
        if (!Intrinsics.areEqual(this.layout, tvLayoutState.layout) || this.cols != tvLayoutState.cols || !Intrinsics.areEqual(this.order, tvLayoutState.order)) {
            return false;
        }
        return Intrinsics.areEqual(this.positions, tvLayoutState.positions) && Intrinsics.areEqual(this.theme, tvLayoutState.theme);
    }

    @Override
    public final int hashCode() {
        // Combines every field that equals compares.
        return HashSupport.mixHash(this.positions, j1.j_2.c(this.order, A0.t_2.g(this.cols, this.layout.hashCode() * 31, 31), 31), 31) + this.theme.hashCode();
    }

    @Override
    public final String toString() {
        // The layout field is printed under the label mode.
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("TvLayoutState(mode=").append(this.layout)
                .append(", cols=").append(this.cols).append(", order=").append(this.order).append(", positions=").append(this.positions)
                .append(", theme="), this.theme, ")");
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
