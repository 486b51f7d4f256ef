package app.resource;

/**
 * A resource value a ResourceEntry runs from (start) or to (end).
 */
public interface ResourceValue {
}
