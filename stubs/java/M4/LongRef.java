// Stand-in for kotlin.jvm.internal.Ref.LongRef under the name M4.LongRef, whose callers read its shrunk field a (= element).
package M4;

public final class LongRef {
    public long a;
}
