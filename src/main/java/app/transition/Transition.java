package app.transition;

/** Defines operations that must be supported by an object that makes a transition on a {@code Target}.*/
public interface Transition {
	/** Release the transition. */
	void release();
}
