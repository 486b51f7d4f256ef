package app.transition;

import coil.request.ImageResult;
import coil.request.SuccessResult;

import coil.transition.TransitionTarget;

/** Passes the value of a successful or failed result straight to the target. */
public final class ResourceTransition implements Transition {

	/** Target to perform this transition on. */
	public final TransitionTarget target;

	/** Request to perform this transition on. */
	public final ImageResult request;

	/**
	 * Constructor for a transition to set resources on a target.
	 *
	 * @param target The Target that the resource will be placed on.
	 * @param request The request that the adapter received.
	 */
	public ResourceTransition(TransitionTarget target, ImageResult request) {

		this.target = target;
		this.request = request;
	}

	@Override
	public final void release() {
		// A success hands its drawable to target.onSuccess, an error to target.onError. Any other ImageResult throws
		// NoWhenBranchMatchedException instead of being ignored.
		if (request instanceof SuccessResult)
			target.onSuccess(((SuccessResult) request).getDrawable());

		else if (request instanceof coil.request.ErrorResult)
			target.onError(((coil.request.ErrorResult) request).getDrawable());

		else throw new kotlin.NoWhenBranchMatchedException();
	}
}
