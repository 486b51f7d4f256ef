/*
 * Common supertype for the ContentRefText and ContentRefLiteral chunks that ContentRefRenderer
 * builds.
 */
package app.contentref2;

public abstract class ContentRefBase {
}
