package app.transition;

import Z0.k_2;

import b1.a_2;

/** For creating transitions.*/
public interface TransitionFactory {
	/** Returns a new transition for the given values. */
	Transition createTransition(a_2 target, k_2 request);

	/** The default implementation. Always returns a new {@code ResourceTransition} with the params.*/
	DefaultTransitionFactory DEFAULT = new DefaultTransitionFactory();
}
