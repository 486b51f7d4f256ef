/*
 * Both modes run the same bounds check against owner.items when run executes, not when the
 * runnable is built, so the list size at that moment decides.
 */
package app.form;

/** Refreshes the adapter item at the given index while it is still in range. */
public final class IndexedRunnable implements Runnable {
    public final int mode;
    public final int index;
    public final FormItemAdapter owner;

    public IndexedRunnable(int index, FormItemAdapter owner, int mode) {
        this.mode = mode;
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // Example: with 5 items, index 4 is refreshed, while index 5 or -1 is skipped.
                if (index < 0 || index >= owner.items.size()) {
                    return;
                }
                owner.refreshItem(index);
                break;
            }
            default:
                if (index >= 0 && index < owner.items.size()) {
                    owner.refreshItem(index);
                }
                break;
        }
    }
}
