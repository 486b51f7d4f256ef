// Stand-in for kotlin.jvm.internal.Ref.BooleanRef under the name M4.m_2, whose callers read its shrunk field a (= element).
package M4;

public final class m_2 implements java.io.Serializable {
    public boolean a;
}
