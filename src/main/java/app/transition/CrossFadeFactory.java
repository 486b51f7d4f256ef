package app.transition;

import coil.decode.DataSource;

import coil.request.ImageResult;
import coil.request.SuccessResult;

import coil.transition.TransitionTarget;

/** A factory for creating cross fade transitions.*/
public final class CrossFadeFactory implements TransitionFactory {
	/** The duration of a generated cross fade animation in ms. */
	public final int durationMillis;
	/**
	 * Always false from the only constructor, but still part of equals and hashCode.
	 */
	public final boolean crossFade;

	/**
	 * Constructor for a strictly positive duration transition factory.
	 *
	 * @param durationMillis Must be positive {@code > 0}.
	 * @throws IllegalArgumentException if durationMillis was {@code <= 0}.
	 */
	public CrossFadeFactory(int durationMillis) {
		if (durationMillis <= 0)
			throw new IllegalArgumentException("durationMillis must be > 0.");
		this.durationMillis = durationMillis;
		this.crossFade = false;
	}

	/**
	 * Generate a cross fade transition for the given resource request.
	 *
	 * @param target The target being transitioned to the provided request.
	 * @param request The resource request that will be received.
	 * @return {@code ResourceTransition} if the request is not a resource or came from the memory cache,
	 * a cross fade transition otherwise.
	 */
	@Override
	public final Transition createTransition(TransitionTarget target, ImageResult request) {
		// Only SuccessResult requests carry the data source checked below, so any other request gets a plain
		// ResourceTransition.
		if (!(request instanceof SuccessResult))
			return new ResourceTransition(target, request);

		// Results served from the memory cache skip the animated transition.
		if (((SuccessResult) request).getDataSource() == DataSource.MEMORY_CACHE)
			return new ResourceTransition(target, request);
		else return new coil.transition.CrossfadeTransition(target, request, durationMillis, crossFade)::transition;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof CrossFadeFactory)) return false;

		CrossFadeFactory other = (CrossFadeFactory) o;
		return durationMillis == other.durationMillis && crossFade == other.crossFade;
	}

	@Override
	public final int hashCode() {
		// Uses the same fields as equals, so equal factories hash alike. For example, 300 ms gives
		// 9300 + 1237 = 10537.
		int result = 31 * durationMillis;
		result = result + Boolean.hashCode(crossFade);
		return result;
	}
}
