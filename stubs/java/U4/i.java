// Stand-in for kotlin.text.MatchGroup under its shrunk name U4.i, whose callers read its shrunk field a (= value).
package U4;

public final class i {
    public final String a;
    public final R4.c_2 b;

    public i(String value, R4.c_2 range) {
        this.a = value;
        this.b = range;
    }
}
