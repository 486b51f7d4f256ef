// Stands in for kotlinx.coroutines' delayed task (EventLoopImplBase.DelayedTask, internal to the library) under its
// shrunk name, as the app's binary heap stores it: b = the task's slot in the heap, d(heap) = the heap that holds it;
// the order comes from the subclass's compareTo.
package X4;

public abstract class Q_2 implements Comparable<Q_2> {
    public int b = -1;
    private S_2 heap;

    public void d(S_2 heap) {
        this.heap = heap;
    }
}
