// Stands in for appcompat's cascading menu popup (its state is package-private there) under its shrunk name l.f_2: C = close submenus at once, without the exit delay.
package l;

public class f_2 {
    public boolean C;
}
