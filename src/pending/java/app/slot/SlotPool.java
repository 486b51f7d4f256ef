package app.slot;

import a5.m_2;

/**
 * Holds a slot array alongside separate size and capacity counters.
 */
public abstract class SlotPool {
    public int size;
    public m_2[] slots;
    public int capacity;
}
