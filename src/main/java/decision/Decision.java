package decision;

/** How a form request ended (FormSubmitOutcome): its values were submitted, or it was cancelled. */
public enum Decision {
    SUBMITTED,
    CANCELLED
}
