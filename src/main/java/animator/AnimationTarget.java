package animator;

/**
 * Something that follows an animator's start, end and cancel (SwitchAnimatorListener kind 1).
 */
public interface AnimationTarget {
    void start();

    void end();

    void cancel();
}
