package fetch;

/** A fetch whose parameters could not be parsed. */
public final class ParamParseError {
    public static final ParamParseError INSTANCE = new ParamParseError();

    private ParamParseError() {
    }
}
