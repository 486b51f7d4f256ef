/*
 * Marks a ResourceMarker entry made of a start and an end ResourceValue with a count, an index and
 * a tag; the constructor only stores its arguments in final fields.
 */
package app.style;

import app.resource.ResourceValue;

public final class ResourceEntry implements ResourceMarker {
    public final ResourceValue start;
    public final ResourceValue end;
    public final int count;
    public final int index;
    public final String tag;

    public ResourceEntry(ResourceValue start, ResourceValue end, int count, int index, String tag) {
        this.start = start;
        this.end = end;
        this.count = count;
        this.index = index;
        this.tag = tag;
    }
}
