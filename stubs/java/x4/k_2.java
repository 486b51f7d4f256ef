// Stand-in for kotlin.Triple under its shrunk name x4.k_2, whose callers read its shrunk fields a, b, c (= first, second, third).
package x4;

public final class k_2 {
    public final Object a;
    public final Object b;
    public final Object c;

    public k_2(Object first, Object second, Object third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }
}
