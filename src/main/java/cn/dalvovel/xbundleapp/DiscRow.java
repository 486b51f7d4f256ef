/*
 * Holds a row's icon id, main text, optional sub text and optional fold list in final fields, with
 * equality, hashing and toString built from those four fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;

public final class DiscRow {
    public final int icon;
    public final String main;
    public final String sub;
    public final List fold;

    public DiscRow(int icon, String main) {
        this(icon, main, null, null, 0);
    }

    public DiscRow(int icon, String main, String sub) {
        this(icon, main, sub, null, 0);
    }

    /**
     * Bit 4 of i2 discards sub and bit 8 discards fold, whatever was passed; the shorter
     * constructors pass 0, so nothing is cleared, while i2 = 12 yields a row with both sub and
     * fold null.
     */
    public DiscRow(int i, String main, String sub, List arrayList, int i2) {
        M4.j_2.e(main, "main");
        if ((i2 & 4) != 0) {
            sub = null;
        }
        if ((i2 & 8) != 0) {
            arrayList = null;
        }
        this.icon = i;
        this.main = main;
        this.sub = sub;
        this.fold = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DiscRow)) {
            return false;
        }
        DiscRow discRow = (DiscRow) obj;
        // Two rows are equal when the icons match and main, sub and fold each pass M4.j_2.a
        // against the other row's value.
        if (this.icon == discRow.icon && M4.j_2.a(this.main, discRow.main) && M4.j_2.a(this.sub, discRow.sub) && M4.j_2.a(this.fold, discRow.fold)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int a = j1.j_2.b(Integer.hashCode(this.icon) * 31, 31, this.main);
        String str = this.sub;
        // A null sub or fold adds 0 at its step, so two rows differing only in a null versus
        // absent value hash alike.
        int i = (a + (str == null ? 0 : str.hashCode())) * 31;
        List list = this.fold;
        return i + (list != null ? list.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "DiscRow(icon=" + this.icon + ", main=" + this.main + ", sub=" + this.sub + ", fold=" + this.fold + ")";
    }
}
