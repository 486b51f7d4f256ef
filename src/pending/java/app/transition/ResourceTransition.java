package app.transition;

import Z0.k_2;
import Z0.r_2;

import b1.a_2;

/** Passes the value of a successful or failed result straight to the target. */
public final class ResourceTransition implements Transition {

	/** Target to perform this transition on. */
	public final a_2 target;

	/** Request to perform this transition on. */
	public final k_2 request;

	/**
	 * Constructor for a transition to set resources on a target.
	 *
	 * @param target The Target that the resource will be placed on.
	 * @param request The request that the adapter received.
	 */
	public ResourceTransition(a_2 target, k_2 request) {

		this.target = target;
		this.request = request;
	}

	@Override
	public final void release() {
		// Both request types hand their a field to target.f. Any other k_2 subtype throws I5.a_2
		// instead of being ignored.
		if (request instanceof r_2)
			target.f(((r_2) request).a);

		else if (request instanceof Z0.e)
			target.f(((Z0.e) request).a);

		else throw new I5.a_2();
	}
}
