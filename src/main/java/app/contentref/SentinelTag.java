/*
 * Marker interface with no members, implemented by TaggedSentinel.
 */
package app.contentref;

public interface SentinelTag {
}
