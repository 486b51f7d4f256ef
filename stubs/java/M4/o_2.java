// Stand-in for kotlin.jvm.internal.Ref.FloatRef under the name M4.o_2, whose callers read its shrunk field a (= element).
package M4;

public final class o_2 {
    public float a;
}
