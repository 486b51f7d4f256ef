// Stands in for kotlinx.coroutines' delayed-task queue (EventLoopImplBase.DelayedTaskQueue, internal to the library)
// under its shrunk name: the heap that a delayed task is linked to while it is stored there.
package X4;

public interface S_2 {
}
