package form;

/** What a form's onSubmit handler decided: the form closes, or stays open for another try. */
public enum SubmitResult {
    close,
    keepOpen
}
