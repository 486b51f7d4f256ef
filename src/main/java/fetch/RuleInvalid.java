package fetch;

/** A fetch whose parse rule no longer matches: a program error. */
public final class RuleInvalid {
}
