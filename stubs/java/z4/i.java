// Stand-in for kotlin.collections.builders.SetBuilder under its shrunk name z4.i, whose callers read its shrunk fields
// a (the backing map builder) and b (the shared empty, read-only set builder).
package z4;

public final class i {
    public static final i b = new i(new f_2().b());

    public final f_2 a;

    public i(f_2 backing) {
        this.a = backing;
    }
}
