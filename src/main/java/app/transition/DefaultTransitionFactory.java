package app.transition;

import coil.request.ImageResult;

import coil.transition.TransitionTarget;

/**
 * A factory for creating {@code Transition}s.
 */
public final class DefaultTransitionFactory implements TransitionFactory {

	/**
	 * Generate the default transition for the given resource request.
	 *
	 * @param target The target being transitioned to the provided request.
	 * @param request The resource request that will be received.
	 * @return A new {@code ResourceTransition} for the given request.
	 */
	@Override
	public final Transition createTransition(TransitionTarget target, ImageResult request) {
		return new ResourceTransition(target, request);
	}

	@Override
	public final boolean equals(Object o) {
		// Every instance equals every other, since the class holds no state.
		if (o instanceof DefaultTransitionFactory)
			return true;

		return false;
	}

	@Override
	public final int hashCode() {
		// A class-based hash keeps all instances hashing alike, matching equals.
		return DefaultTransitionFactory.class.hashCode();
	}
}
