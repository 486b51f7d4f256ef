package app.style;

/**
 * Common type of the parsed resource entries (ResourceArrayHolder, ResourceEntry).
 */
public interface ResourceMarker {
}
