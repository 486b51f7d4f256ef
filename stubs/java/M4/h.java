// Stand-in for kotlin.jvm.internal.FunctionReferenceImpl under its shrunk name M4.h (base of callable references).
package M4;

import kotlin.jvm.internal.FunctionReferenceImpl;

public abstract class h extends FunctionReferenceImpl {
    public h(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
