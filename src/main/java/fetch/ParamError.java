package fetch;

/** A fetch whose parameter name could not be parsed, with the detail why. */
public final class ParamError {
    public final String name;
    public final String detail;

    public ParamError(String name, String detail) {
        this.name = name;
        this.detail = detail;
    }
}
