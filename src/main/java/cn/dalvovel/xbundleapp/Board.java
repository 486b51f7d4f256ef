/*
 * Holds a board's id, name, column count, creation time, icon and layout, with value equality,
 * hashing and text over all six fields.
 */
package cn.dalvovel.xbundleapp;

public final class Board {
    public final String boardId;
    public final String boardName;
    public final int columns;
    public final long createdAt;
    public final String icon;
    public final String layout;

    public Board(String id, String name, int columns, long createdAt, String icon, String layout) {
        M4.j_2.e(name, "name");
        M4.j_2.e(layout, "layout");
        this.boardId = id;
        this.boardName = name;
        this.columns = columns;
        this.createdAt = createdAt;
        this.icon = icon;
        this.layout = layout;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final String getIcon() {
        return this.icon;
    }

    /**
     * Compares fields in declaration order and returns false at the first mismatch. The id and
     * icon may be null and are compared through M4.j_2.a.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Board)) {
            return false;
        }
        Board other = (Board) obj;
        if (!M4.j_2.a(this.boardId, other.boardId)) {
            return false;
        }
        if (!M4.j_2.a(this.boardName, other.boardName)) {
            return false;
        }
        if (this.columns != other.columns) {
            return false;
        }
        if (this.createdAt != other.createdAt) {
            return false;
        }
        if (!M4.j_2.a(this.icon, other.icon)) {
            return false;
        }
        if (!M4.j_2.a(this.layout, other.layout)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields in the same order as equals, with a factor of 31. A null boardId
     * contributes 0, while layout.hashCode() is called directly.
     */
    @Override
    public final int hashCode() {
        int hashCode = j1.j_2.b((this.boardId == null ? 0 : this.boardId.hashCode()) * 31, 31, this.boardName);
        return this.layout.hashCode() + j1.j_2.b(A0.t_2.i(this.createdAt, A0.t_2.g(this.columns, hashCode, 31), 31), 31, this.icon);
    }

    /**
     * Produces text such as "Board(id=b1, name=Home, cols=4, createdAt=0, icon=null,
     * layout=grid)". The last field and the closing ")" are appended by the external helper.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Board(id=");
        sb.append(this.boardId);
        sb.append(", name=");
        sb.append(this.boardName);
        sb.append(", cols=");
        sb.append(this.columns);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", layout=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.layout, ")");
    }
}
