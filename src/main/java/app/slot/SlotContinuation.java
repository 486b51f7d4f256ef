/*
 * Holds state for SlotOwner.execute. j stores the result it receives, sets the top bit of label,
 * and calls owner.execute again with a null first argument and this object.
 */
package app.slot;

import E4.c_2;

public final class SlotContinuation extends c_2 {
    public Object value;
    public int label;
    public final SlotOwner owner;

    public SlotContinuation(SlotOwner owner, c_2 base) {
        super(base);
        this.owner = owner;
    }

    @Override
    public final Object j(Object result) {
        this.value = result;
        label |= 0x80000000;
        return owner.execute(null, this);
    }
}
