// Stand-in for kotlin.jvm.internal.Ref.IntRef under the name M4.p_2, whose callers read its shrunk field a (= element).
package M4;

public final class p_2 {
    public int a;
}
