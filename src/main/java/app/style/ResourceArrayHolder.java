/*
 * Holds an array of ResourceArrayItem values as a ResourceMarker, storing the array reference as
 * given.
 */
package app.style;

public final class ResourceArrayHolder implements ResourceMarker {
    public final ResourceArrayItem[] items;

    public ResourceArrayHolder(ResourceArrayItem[] items) {
        this.items = items;
    }
}
