// Stand-in for kotlin.collections.builders.MapBuilder under its shrunk name z4.f_2, whose callers read its shrunk field
// j (size) and call b() (build: the builder becomes read-only).
package z4;

public final class f_2 {
    public int j;
    public boolean readOnly;

    public f_2 b() {
        readOnly = true;
        return this;
    }
}
