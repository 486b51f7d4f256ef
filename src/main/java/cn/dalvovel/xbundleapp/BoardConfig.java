/*
 * Mutable board settings with a fixed id and item list; toRecord turns them into a Board, leaving
 * out the items and the pinned flag.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class BoardConfig {
    public String icon;
    public final String id;
    public String layout;
    public final ArrayList<DashItem> items;
    public int columns;
    public String name;
    public boolean pinned;
    public long updatedAt;

    /**
     * The last argument is a mask of defaulted parameters. Bit 32 sets icon to "work", 64 sets
     * pinned to false and 128 sets layout to "auto", so 224 defaults all three. name, icon and
     * layout must be non-null once defaults are applied; id and items are not checked.
     */
    public BoardConfig(String str, String str2, int i, long j, ArrayList arrayList, String str3, boolean z, String str4, int i2) {
        str3 = (i2 & 32) != 0 ? "work" : str3;
        z = (i2 & 64) != 0 ? false : z;
        str4 = (i2 & 128) != 0 ? "auto" : str4;
        Intrinsics.checkNotNullParameter(str2, "name");
        Intrinsics.checkNotNullParameter(str3, "icon");
        Intrinsics.checkNotNullParameter(str4, "layout");
        this.id = str;
        this.name = str2;
        this.columns = i;
        this.updatedAt = j;
        this.items = arrayList;
        this.icon = str3;
        this.pinned = z;
        this.layout = str4;
    }

    /**
     * A "fixed" layout with zero or negative columns counts as not fixed.
     */
    public final boolean isFixedLayout() {
        return Intrinsics.areEqual(this.layout, "fixed") && this.columns > 0;
    }

    public final Board toRecord() {
        String str = this.name;
        int i = this.columns;
        long j = this.updatedAt;
        String str2 = this.icon;
        // The layout is rewritten from isFixedLayout, so any other stored layout string, or
        // "fixed" without columns, is recorded as "auto".
        return new Board(this.id, str, i, j, str2, isFixedLayout() ? "fixed" : "auto");
    }
}
