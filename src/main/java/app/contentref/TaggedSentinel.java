package app.contentref;

/**
 * Two distinct instances with no equals override, so they are only ever equal to themselves and
 * must be compared by identity.
 */
public final class TaggedSentinel implements SentinelTag {
    public static final TaggedSentinel first = new TaggedSentinel();
    public static final TaggedSentinel second = new TaggedSentinel();
}
