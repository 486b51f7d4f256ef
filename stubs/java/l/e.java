// Stands in for appcompat's cascading-menu entry (package-private there) under its shrunk name l.e: b = the menu it shows.
package l;

public final class e {
    public final l_2 b;

    public e(l_2 menu) {
        this.b = menu;
    }
}
