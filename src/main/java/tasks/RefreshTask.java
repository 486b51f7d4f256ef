package tasks;

/**
 * A load run for its owner (a refresh.RefreshOwner); SwitchAnimatorListener kind 7 settles the
 * owner's layout when the load's animation ends.
 */
public final class RefreshTask {
    public final Object owner;

    public RefreshTask(Object owner) {
        this.owner = owner;
    }
}
