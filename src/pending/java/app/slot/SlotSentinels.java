package app.slot;

import V.p_2;

/**
 * Two shared marker instances, labelled NULL and UNINITIALIZED, created once.
 */
public abstract class SlotSentinels {
    public static final p_2 NULL_MARKER = new p_2("NULL", 1);
    public static final p_2 UNINITIALIZED_MARKER = new p_2("UNINITIALIZED", 1);
}
