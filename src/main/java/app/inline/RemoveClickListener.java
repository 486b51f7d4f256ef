/*
 * Removes the image at a fixed index from the strip while it is enabled, reports the new list and
 * rebuilds the strip.
 */
package app.inline;

import android.view.View;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class RemoveClickListener implements View.OnClickListener {
    /**
     * Position of this tile in items when the strip was last built.
     */
    public final int index;
    public final ImageSelectInlineConfig state;
    public final ImageStripView strip;
    public final Function1 callback;
    public final int limit;
    public final Function2 onChanged;

    public RemoveClickListener(int index, int limit, ImageSelectInlineConfig state, ImageStripView strip, Function1 callback, Function2 onChanged) {
        this.state = state;
        this.index = index;
        this.strip = strip;
        this.callback = callback;
        this.limit = limit;
        this.onChanged = onChanged;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.state.enabled) {
            int i = this.index;
            ImageStripView imageStripView = this.strip;
            // An out-of-range index is ignored instead of letting remove throw.
            if (i < 0 || i >= imageStripView.items.size()) {
                return;
            }
            imageStripView.items.remove(i);
            // The callback gets a copy of items, then rebuild renumbers every remove badge from
            // the shortened list.
            List listM = CollectionsKt.toList(imageStripView.items);
            Function1 function1 = this.callback;
            function1.invoke(listM);
            ImageStripView.rebuild(this.limit, this.state, imageStripView, function1, this.onChanged);
        }
    }
}
