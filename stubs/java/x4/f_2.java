// Stand-in for kotlin.Pair under its shrunk name x4.f_2, whose callers read its shrunk fields a (= first) and b (= second).
package x4;

import java.util.Objects;

public final class f_2 {
    public final Object a;
    public final Object b;

    public f_2(Object first, Object second) {
        this.a = first;
        this.b = second;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof f_2 && Objects.equals(a, ((f_2) other).a) && Objects.equals(b, ((f_2) other).b);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(a) * 31 + Objects.hashCode(b);
    }

    @Override
    public String toString() {
        return new kotlin.Pair(a, b).toString();
    }
}
