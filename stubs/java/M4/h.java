// Stand-in for kotlin.jvm.internal.FunctionReferenceImpl under its shrunk name M4.h (base of callable references).
// It keeps the real FunctionReferenceImpl as its description rather than extending it, so that subclasses can also be
// the parameterized L4 function types.
package M4;

import kotlin.jvm.internal.FunctionReferenceImpl;

public abstract class h {
    private final FunctionReferenceImpl reference;

    public h(int arity, Class owner, String name, String signature, int flags) {
        this.reference = new FunctionReferenceImpl(arity, owner, name, signature, flags);
    }

    @Override
    public String toString() {
        return reference.toString();
    }
}
