/*
 * Holds two shared Symbol marker constants, labelled NULL and UNINITIALIZED.
 */
package app.slot;

import kotlinx.coroutines.internal.Symbol;

public abstract class SlotSentinels {
    public static final Symbol NULL_MARKER = new Symbol("NULL");
    public static final Symbol UNINITIALIZED_MARKER = new Symbol("UNINITIALIZED");
}
