/*
 * Holds a coroutine context with two parallel arrays of the given size, values and
 * ThreadContextElement slots, plus a count starting at zero.
 */
package heap;

public final class SlotBuffer {
    public int count;
    public final kotlin.coroutines.CoroutineContext dispatcher;
    public final Object[] values;
    public final kotlinx.coroutines.ThreadContextElement[] slots;

    public SlotBuffer(int size, kotlin.coroutines.CoroutineContext context) {
        this.dispatcher = context;
        this.values = new Object[size];
        this.slots = new kotlinx.coroutines.ThreadContextElement[size];
    }
}
