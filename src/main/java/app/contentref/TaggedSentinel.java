package app.contentref;

/**
 * The two states of a form page's request, IDLE and LOADING: distinct instances with no equals
 * override, so they are only ever equal to themselves and must be compared by identity.
 */
public final class TaggedSentinel implements SentinelTag {
    public static final TaggedSentinel IDLE = new TaggedSentinel();
    public static final TaggedSentinel LOADING = new TaggedSentinel();
}
