// Stands in for the item-hover listener of appcompat's cascading menu popup (package-private there) under its shrunk name a0.F_2: b = the popup it belongs to.
package a0;

public final class F_2 {
    public final l.f_2 b;

    public F_2(l.f_2 popup) {
        this.b = popup;
    }
}
