/*
 * Suspended state for ContentRefResolver.resolveContent. It keeps input, ref, context and stash
 * between suspension points. On resume, j records the result, sets the sign bit of labelBits, and
 * re-enters resolveContent with this object.
 */
package app.contentref;

public final class ResolveContinuation extends E4.c_2 {
    public final ContentRefResolver owner;
    public int labelBits;
    public Object input;
    public ContentRef ref;
    public FormContentRefResolveContext context;
    public Object stash;

    public ResolveContinuation(ContentRefResolver owner, E4.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object j(Object result) {
        this.input = result;
        this.labelBits = this.labelBits | Integer.MIN_VALUE;
        return this.owner.resolveContent(null, null, this);
    }
}
