// Stands in for kotlinx.coroutines' thread-context state (ThreadState, private to the library) under its shrunk name:
// a = the context, b = the old values that the elements' updateThreadContext returned, c = those elements,
// d = how many are recorded.
package heap;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public final class w_2 {
    public final CoroutineContext a;
    public final Object[] b;
    public final ThreadContextElement[] c;
    public int d;

    public w_2(CoroutineContext context, int size) {
        this.a = context;
        this.b = new Object[size];
        this.c = new ThreadContextElement[size];
    }
}
