// Stand-in for kotlin.jvm.internal.Ref.ObjectRef under the name M4.r_2, whose callers read its shrunk field a (= element).
package M4;

public final class r_2 {
    public Object a;
}
