package updates;

/**
 * Something refreshed once an animation ends (SwitchAnimatorListener kind 9).
 */
public interface Refreshable {
    void refresh();
}
