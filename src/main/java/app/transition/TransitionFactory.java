package app.transition;

import coil.request.ImageResult;

import coil.transition.TransitionTarget;

/** For creating transitions.*/
public interface TransitionFactory {
	/** Returns a new transition for the given values. */
	Transition createTransition(TransitionTarget target, ImageResult request);

	/** The default implementation. Always returns a new {@code ResourceTransition} with the params.*/
	DefaultTransitionFactory DEFAULT = new DefaultTransitionFactory();
}
