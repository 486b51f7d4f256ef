/*
 * Holds one board's id, name, icon, column count, item list, from value, layout and theme in final
 * fields set by the constructor. Equality and the hash both cover all eight fields, with a null
 * from or theme adding 0 to the hash, and the text form lists them after "Board(id=".
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;

public final class Board2 {
    public final String boardId;
    public final int cols;
    public final String from;
    public final String icon;
    public final ArrayList items;
    public final String layout;
    public final String name;
    public final String theme;

    /**
     * Arguments come in the order boardId, name, icon, cols, items, from, layout, theme, which
     * differs from the field order above, so callers must match it by position.
     */
    public Board2(String str, String str2, String str3, int i, ArrayList arrayList, String str4, String str5, String str6) {
        M4.Intrinsics.e(str5, "layout");
        this.boardId = str;
        this.name = str2;
        this.icon = str3;
        this.cols = i;
        // The list reference is stored as given, so later changes made through it alter equals and
        // hashCode results.
        this.items = arrayList;
        this.from = str4;
        this.layout = str5;
        this.theme = str6;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Board2)) {
            return false;
        }
        Board2 board2 = (Board2) obj;
        // boardId, name, icon and items are dereferenced on this side, so they must be non-null
        // here; cols is compared by value.
        return this.boardId.equals(board2.boardId) && this.name.equals(board2.name) && this.icon.equals(board2.icon) && this.cols == board2.cols && this.items.equals(board2.items) && M4.Intrinsics.a(this.from, board2.from) && M4.Intrinsics.a(this.layout, board2.layout) && M4.Intrinsics.a(this.theme, board2.theme);
    }

    @Override
    public final int hashCode() {
        int iHashCode = (this.items.hashCode() + A0.t_2.g(this.cols, j1.j_2.b(j1.j_2.b(this.boardId.hashCode() * 31, 31, this.name), 31, this.icon), 31)) * 31;
        String str = this.from;
        int iHashCode2 = j1.j_2.b((iHashCode + (str == null ? 0 : str.hashCode())) * 31, 31, this.layout);
        String str2 = this.theme;
        return iHashCode2 + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Board(id=");
        sb.append(this.boardId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", cols=");
        sb.append(this.cols);
        sb.append(", items=");
        sb.append(this.items);
        sb.append(", from=");
        sb.append(this.from);
        sb.append(", layout=");
        sb.append(this.layout);
        sb.append(", theme=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.theme, ")");
    }
}
