/*
 * Base holding an array of shared-flow slots together with size and capacity counters.
 */
package app.slot;

import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot;

public abstract class SlotPool {
    public int size;
    public AbstractSharedFlowSlot[] slots;
    public int capacity;
}
