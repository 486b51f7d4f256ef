package indicator;

import android.animation.Animator;

/**
 * A looping progress animation: after each run it is reset and its animator started again
 * (SwitchAnimatorListener kind 3).
 */
public abstract class AnimatedProgress {
    public Animator animator;

    public abstract void reset();
}
