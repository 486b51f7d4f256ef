package loadstate;

/**
 * The load-more state of a RefreshLayout. pinned: the indicator is held open while the load runs;
 * busy: a finger is dragging it.
 */
public enum LoadState {
    None(false, false),
    Dragging(false, true),
    Loading(true, false),
    LoadFinish(false, false);

    public final boolean pinned;
    public final boolean busy;

    LoadState(boolean pinned, boolean busy) {
        this.pinned = pinned;
        this.busy = busy;
    }
}
